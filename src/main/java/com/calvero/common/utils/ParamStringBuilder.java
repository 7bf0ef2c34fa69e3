/*
 * Produces the canonical text to sign. Copying params into a TreeMap fixes the key order, so {b=2,
 * a=1} gives 'a=1&b=2'.
 */
package com.calvero.common.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the text that a request signature covers.
 */
public class ParamStringBuilder {

    /**
     * The params with keys sorted, as k=v joined by '&' (values as String.valueOf); null gives "".
     */
    public static String build(Map<String, Object> params) {
        StringBuilder text = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
                if (text.length() > 0) {
                    text.append('&');
                }
                // Values are not URL-encoded and a null value appears as 'null', so this text must
                // match the server's form exactly.
                text.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return text.toString();
    }
}
