/*
 * Parses the base fields plus r_token, r_expires and sf, logging only the result code.
 */
package app.api.response;

import org.json.JSONObject;

import app.screenshot.Logger2;

public class TokenResult extends BaseResult {

    String token;
    String expires;
    String sf;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);

        // Only the result code is logged; the response carries the token
        Logger2.log("tk ret", String.valueOf(rCode));

        if (json == null) return;

        // Each missing key leaves its field null, so getToken returns null.
        token = getString(json, "r_token");
        expires = getString(json, "r_expires");
        sf = getStringOrDefault(json, "sf", null);
    }

    public String getToken() {
        return token;
    }
}
