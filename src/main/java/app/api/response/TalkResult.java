/*
 * Parses code, status, msg and time beside the base fields, then walks the "all" array under
 * "data" and appends a TalkItem for each entry. TalkResult.parse calls TalkList.parse, which calls
 * TalkItem.parse per element. Exceptions are printed and swallowed, so everything parsed before
 * the failure is kept.
 */
package app.api.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TalkResult extends BaseResult {
    public int code = -1;
    public String status;
    public String msg;
    public long time;
    public TalkList talkList = new TalkList();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        try {
            code = getInt(json, "code", -1);
            status = getStringOrDefault(json, "status", null);
            msg = getStringOrDefault(json, "msg", null);
            time = getLong(json, "time", 0);
            if (json.has("data")) {
                JSONObject js = json.getJSONObject("data");
                if (js != null) {
                    talkList.parse(js);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class TalkList {

        /**
         * Items are appended and the list is never cleared, so parsing twice keeps the earlier
         * items too.
         */
        public ArrayList<TalkItem> items = new ArrayList<>();

        public void parse(JSONObject json) {
            try {
                if (json.has("all")) {
                    // getJSONArray throws when "all" is not an array; the catch leaves items
                    // empty.
                    JSONArray array = json.getJSONArray("all");
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // A non-object element makes getJSONObject throw, which ends the loop;
                            // with [ {..}, 5, {..} ] only the first item is kept.
                            JSONObject obTalk = array.getJSONObject(i);
                            if (obTalk != null) {
                                TalkItem item = new TalkItem();
                                item.parse(obTalk);
                                items.add(item);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class TalkItem {
        public String talkId;
        public String name;

        public void parse(JSONObject json) {
            // Each missing key gives null.
            talkId = getString(json, "talk_id");
            name = getString(json, "name");
        }
    }
}
