/*
 * Parses a response carrying code, status, msg and time beside the base fields, plus a nested
 * "data" object whose "auth_list" fills a VideoInfo. parse on the outer class calls
 * AuthList.parse, which calls VideoInfo.parse. Failures inside the try blocks are printed and
 * swallowed, so fields read before the failure keep their values and the rest stay at their
 * defaults.
 */
package app.api.response;

import org.json.JSONArray;
import org.json.JSONObject;

public class BbsAuthResult extends BaseResult {
    /**
     * -1 when the "code" key is absent or not numeric.
     */
    public int code = -1;
    public String status;
    public String msg;
    public long time;
    public AuthList authList = new AuthList();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        try {
            code = getInt(json, "code", -1);
            status = getStringOrDefault(json, "status", null);
            msg = getStringOrDefault(json, "msg", null);
            time = getLong(json, "time", 0);
            if (json.has("data")) {
                // getJSONObject throws when "data" is not an object; the catch below swallows it
                // after code, status, msg and time are already set.
                JSONObject js = json.getJSONObject("data");
                if (js != null) {
                    authList.parse(js);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds one VideoInfo, created up front so callers can read it even when "data" or "auth_list"
     * is missing.
     */
    public static class AuthList {

        public VideoInfo videoInfo = new VideoInfo();

        public void parse(JSONObject json) {
            try {
                if (json.has("auth_list")) {
                    // auth_list可能是对象，也可能是数组
                    Object auth = json.opt("auth_list");

                    // 返回JSONObject对象
                    if (auth instanceof JSONObject) {
                        JSONObject jsobj = json.getJSONObject("auth_list");
                        if (jsobj != null) {
                            videoInfo.parse(jsobj);
                        }
                    }
                    // 返回JSONArray对象
                    else if (auth instanceof JSONArray) {
                        JSONArray jsData = json.getJSONArray("auth_list");
                        if (jsData.length() > 0) {
                            // Only the first array element is used; an empty array leaves
                            // videoInfo with a null bbsUpVideo.
                            JSONObject js = jsData.getJSONObject(0);
                            if (js != null) {
                                videoInfo.parse(js);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class VideoInfo {
        public String bbsUpVideo;

        /**
         * A missing key leaves bbsUpVideo empty.
         */
        public void parse(JSONObject json) {
            bbsUpVideo = getStringOrDefault(json, "bbs_up_video", "");
        }
    }
}
