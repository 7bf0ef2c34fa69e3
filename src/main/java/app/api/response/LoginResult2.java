package app.api.response;

import org.json.JSONObject;

/**
 * Parses code, status, msg and time beside the base fields, and builds a LoginInfo from the nested
 * "data" object. An exception in the try block is printed and swallowed, leaving the fields read
 * so far.
 */
public class LoginResult2 extends BaseResult {
    public int code = -1;
    public String status;
    public String msg;
    public long time;
    /**
     * Null until a "data" object is parsed; callers must check it before reading token or userId.
     */
    public LoginInfo info;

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
                    // The new LoginInfo is assigned only after its parse returns, so info is not
                    // left pointing at a partly read object.
                    LoginInfo loginInfo = new LoginInfo();
                    loginInfo.parse(js);
                    info = loginInfo;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class LoginInfo {

        public String token;
        public String userId;
        public String bbsImg;

        public void parse(JSONObject json) {
            // Each key that is missing yields null rather than an empty string.
            token = getStringOrDefault(json, "token", null);
            userId = getStringOrDefault(json, "user_id", null);
            bbsImg = getStringOrDefault(json, "bbs_img", null);
        }
    }
}
