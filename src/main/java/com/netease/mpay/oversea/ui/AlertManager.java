/*
 * One shared instance holds a single boolean behind synchronized setters, so a write from one
 * thread is seen by others; reset is the same as setActive(false).
 */
package com.netease.mpay.oversea.ui;

/**
 * Process-wide flag telling whether an SDK alert (toast) is being put up. A caller marks it while
 * it builds its alert and resets it afterwards.
 */
public class AlertManager {
    private static final AlertManager INSTANCE = new AlertManager();

    private boolean active;

    public static AlertManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setActive(boolean active) {
        this.active = active;
    }

    public synchronized void reset() {
        active = false;
    }
}
