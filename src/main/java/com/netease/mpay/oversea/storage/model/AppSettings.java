/*
 * A mutable map from string to string; clear empties it in place.
 */
package com.netease.mpay.oversea.storage.model;

import java.util.HashMap;

/**
 * Per-game settings of the signed-in user; cleared when another account signs in.
 */
public class AppSettings {
    public HashMap<String, String> values = new HashMap<>();

    public void clear() {
        values.clear();
    }
}
