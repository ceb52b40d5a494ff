/*
 * Stand-in for the push SDK's notification message (push service, not rebuilt): a title and a text.
 */
package com.netease.push.utils;

public class NotifyMessage {
    public final String title;
    public final String msg;

    public NotifyMessage(String title, String msg) {
        this.title = title;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "NotifyMessage{title=" + title + ", msg=" + msg + "}";
    }
}
