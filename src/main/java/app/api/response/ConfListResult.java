/*
 * Parses the base fields and then each object in the "r_conf" array into a ChannelConf. Callers
 * read the first entry through getFirstConf, which returns null when no entry was parsed.
 */
package app.api.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.screenshot.JsonParsable;

public class ConfListResult extends BaseResult {

    /**
     * parse appends to this list without clearing it, so parsing a second JSON object adds to the
     * earlier entries.
     */
    private List<ChannelConf> confs = new ArrayList<>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);

        JSONArray confArray = json.optJSONArray("r_conf");
        if (confArray != null) {
            int len = confArray.length();
            for (int i = 0; i < len; i++) {
                // Entries that are not JSON objects, such as numbers or null, are skipped rather
                // than failing the whole parse.
                JSONObject confJson = confArray.optJSONObject(i);
                if (confJson != null) {
                    ChannelConf conf = new ChannelConf();
                    conf.parse(confJson);

                    confs.add(conf);
                }
            }

        }
    }

    public ChannelConf getFirstConf() {
        if (confs.size() > 0) {
            return confs.get(0);
        } else {
            return null;
        }
    }

    public static class ChannelConf implements JsonParsable {
        private String pkgName;
        private String channelName;
        private String appId;
        private String type;
        private String appSecret;

        @Override
        public void parse(JSONObject json) {
            // optString without a default returns an empty string for a missing key, so these
            // fields are never null after parse.
            pkgName = json.optString("pkgName");
            channelName = json.optString("channelName");
            appId = json.optString("appId");
            type = json.optString("type");
            appSecret = json.optString("appSecret");
        }

        public String getAppId() {
            return appId;
        }

        public String getAppSecret() {
            return appSecret;
        }
    }
}
