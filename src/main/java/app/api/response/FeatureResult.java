/*
 * Parses the base fields plus a "status" flag, and builds a PopupConfig from "conf" only when
 * status is 1.
 */
package app.api.response;

import org.json.JSONObject;

public class FeatureResult extends BaseResult {

    private int status;
    private PopupConfig config;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);

        status = json.optInt("status", 0);

        // config stays null for any other status, or when "conf" is missing or not an object, so
        // callers of getConfig must handle null.
        if (status == 1) {
            JSONObject configJson = json.optJSONObject("conf");
            if (configJson != null) {
                config = new PopupConfig();
                config.parse(configJson);
            }
        }
    }

    public PopupConfig getConfig() {
        return config;
    }
}
