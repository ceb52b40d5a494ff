/*
 * Wraps one server JSON answer so it can be stored by name and read later.
 */
package com.netease.mpay.oversea.task.modules.response;

import org.json.JSONObject;

/**
 * A server answer kept by name (MpaySdkManager.putApiResponse).
 */
public class ApiResponseData {
    public final JSONObject json;

    public ApiResponseData(JSONObject json) {
        this.json = json;
    }
}
