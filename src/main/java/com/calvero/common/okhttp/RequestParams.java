/*
 * Holds a request's parameters in a map of its own. The constructor copies the given entries in,
 * and getParams returns that live map, which callers may still change.
 */
package com.calvero.common.okhttp;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of one request. A null map becomes an empty one; null values are kept (a form
 * POST sends them as "null").
 */
public class RequestParams {
    private final Map<String, Object> params = new HashMap<>();

    public RequestParams(Map<String, Object> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
