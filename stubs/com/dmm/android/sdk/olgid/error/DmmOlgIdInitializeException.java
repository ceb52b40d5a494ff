/*
 * Stand-in for the DMM online-game SDK's initialisation error (outside SDK, not rebuilt).
 */
package com.dmm.android.sdk.olgid.error;

public class DmmOlgIdInitializeException extends Exception {
    public DmmOlgIdInitializeException(String message) {
        super(message);
    }
}
