/*
 * Holds popup settings read from a JSON object, each field falling back to 0 or an empty string
 * when its key is missing or of the wrong type.
 */
package app.api.response;

import org.json.JSONObject;

import app.screenshot.JsonParsable;

public class PopupConfig implements JsonParsable {
    private int reShow;
    private int second;
    private int show;
    private String url;

    @Override
    public void parse(JSONObject json) {
        // reShow is read but has no getter here.
        reShow = json.optInt("reShow", 0);
        second = json.optInt("second", 0);
        show = json.optInt("show", 0);
        url = json.optString("url", "");
    }

    public int getSecond() {
        return second;
    }

    public int getShow() {
        return show;
    }

    public String getUrl() {
        return url;
    }
}
