/*
 * Holds the method names, URL encoding and the request signature. sign appends config appKey to
 * the text and hashes the result, so client and server must build exactly the same text for the
 * signatures to match.
 */
package com.calvero.common.utils;

import com.calvero.client.api.utils.PlatInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The request methods OkHttpManager knows ("DELETE" is sent with a JSON body), URL
 * encoding and the request signature.
 */
public class HttpMethod {
    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String DELETE = "DELETE";

    /**
     * UTF-8 URL encoding; null gives "".
     */
    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // URLEncoder writes spaces as '+', so for example 'a b&c' becomes 'a+b%26c'.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this only wraps a checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lower-case hex MD5 of text followed by config "appKey".
     */
    public static String sign(String text) {
        String appKey = PlatInfo.getValue("appKey");
        String signed = (text == null ? "" : text) + (appKey == null ? "" : appKey);
        return Md5Util.md5(signed.getBytes(StandardCharsets.UTF_8));
    }
}
