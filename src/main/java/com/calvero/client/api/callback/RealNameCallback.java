/*
 * The result arrives as one JSON string for the game to parse.
 */
package com.calvero.client.api.callback;

/** Real-name info as JSON: code, isRealName, age. */
public interface RealNameCallback {
    void onResult(String json);
}
