/*
 * Sorts the map into k=v text, then hashes it with appKey through HttpMethod.sign.
 */
package com.calvero.common.utils;

import java.util.Map;

/**
 * The signature of a parameter map.
 */
public class SignUtil {

    public static String sign(Map<String, Object> params) {
        return HttpMethod.sign(ParamStringBuilder.build(params));
    }
}
