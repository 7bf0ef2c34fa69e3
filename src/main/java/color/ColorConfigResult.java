/*
 * Parses the colour table from a server answer after the base fields.
 */
package color;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.api.response.BaseResult;

/**
 * The colour config of the game (endpoint COLOR_CONFIG): colour name to colour value.
 */
public class ColorConfigResult extends BaseResult {

    private Map<String, String> config;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject colors = json.optJSONObject("r_color");
        if (colors != null) {
            // Created only when r_color is present, so otherwise getConfig stays null. A repeated
            // parse without colours keeps the earlier map.
            config = new LinkedHashMap<>();
            for (Iterator<String> keys = colors.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns a non-string value into its text, so 255 becomes "255"; the map
                // keeps the order in which the JSON keys iterate.
                config.put(key, colors.optString(key));
            }
        }
    }

    /** Null when the answer held no colours. */
    public Map<String, String> getConfig() {
        return config;
    }
}
