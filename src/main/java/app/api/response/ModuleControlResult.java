/*
 * Parses the base fields, then reads "data" as JSON text and copies each of its keys into a map of
 * integer values, along with a "repeat" count. Parse errors in the data text are printed and leave
 * the map empty.
 */
package app.api.response;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ModuleControlResult extends BaseResult {
    private String jsonString;
    private String data;
    private int repeat;
    private Map<String, Integer> moduleData = new HashMap<>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);

        if (json == null) return;

        jsonString = json.toString();
        // optString also turns a nested object into its JSON text, so "data" works as either a
        // string or an object; a missing key gives "", which makes the JSONObject constructor
        // below throw.
        data = json.optString("data");
        repeat = json.optInt("repeat");
        try {
            // Clearing first means a repeated parse replaces the previous map instead of merging
            // into it.
            moduleData.clear();
            JSONObject jsonObject = new JSONObject(data);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optInt gives 0 for values that are not numbers, so data {"a":1,"b":"x"} yields
                // {a=1, b=0}.
                Integer value = jsonObject.optInt(key);
                moduleData.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getJsonString() {
        return jsonString;
    }

    public int getRepeat() {
        return repeat;
    }

    public Map<String, Integer> getModuleData() {
        return moduleData;
    }

    @Override
    public String toString() {
        return "ModuleControlResult{" +
                "m_data='" + data + '\'' +
                ", repeat=" + repeat +
                ", jsonString='" + jsonString + '\'' +
                ", r_code=" + rCode +
                ", r_msg='" + rMsg + '\'' +
                ", r_ts=" + rTs +
                '}';
    }
}
