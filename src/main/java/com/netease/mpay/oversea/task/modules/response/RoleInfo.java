/*
 * Holds the role's fields as the server keeps them after a sync, keyed by name.
 */
package com.netease.mpay.oversea.task.modules.response;

import java.util.HashMap;
import java.util.Map;

/**
 * The role as the server keeps it after a sync.
 */
public class RoleInfo {
    public Map<String, String> roleData = new HashMap<>();
}
