/*
 * Lists the two ways an error can be shown: a dialog or a toast.
 */
package com.netease.mpay.oversea.task.modules;

/**
 * How an error is shown: in a dialog, or as a toast.
 */
public enum AlertType {
    DIALOG, TOAST
}
