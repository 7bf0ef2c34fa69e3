/*
 * A serializable holder of eight account fields for a channel login: secret, token, name, user id,
 * avatar URL, avatar width and height, and gender. buildJson writes every field into a JSON string
 * under the field's own name, and parseJson reads the same eight keys back into a new object. The
 * setters store values as given, without checks.
 */
package com.calvero.client.inner;

import android.text.TextUtils;

import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LogUtil2;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class SdkChannelInfo implements Serializable {

    /**
     * Kept as a plain field, so it is included when the object is serialized and is written out by
     * buildJson like every other field.
     */
    private String thirdSecret;

    private String thirdToken;

    private String thirdName;

    private String thirdUserId;

    private String avatarUrl;

    /**
     * Width and height default to 0 when never set, or when parseJson gets empty input.
     */
    private int avatarWidth;

    private int avatarHeight;

    private String gender;

    /**
     * Get第三方渠道的密码
     *
     * @return 第三方渠道的密码
     */
    public String getThirdSecret() {
        return thirdSecret;
    }

    public void setThirdSecret(String thirdSecret) {
        this.thirdSecret = thirdSecret;
    }

    /**
     * Get第三方渠道的token
     *
     * @return 第三方渠道的token
     */
    public String getThirdToken() {
        return thirdToken;
    }

    public void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }

    /**
     * Get第三方渠道的用户名
     *
     * @return 第三方渠道的用户名
     */
    public String getThirdName() {
        return thirdName;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    /**
     * Get第三方渠道的用户id
     *
     * @return 第三方渠道的用户id
     */
    public String getThirdUserId() {
        return thirdUserId;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    /**
     * Get第三方渠道的头像地址
     *
     * @return 第三方渠道的头像地址
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Get第三方渠道的头像宽度
     *
     * @return 第三方渠道的头像宽度
     */
    public int getAvatarWidth() {
        return avatarWidth;
    }

    public void setAvatarWidth(int avatarWidth) {
        this.avatarWidth = avatarWidth;
    }

    /**
     * Get第三方渠道的头像高度
     *
     * @return 第三方渠道的头像高度
     */
    public int getAvatarHeight() {
        return avatarHeight;
    }

    public void setAvatarHeight(int avatarHeight) {
        this.avatarHeight = avatarHeight;
    }

    /**
     * Get第三方渠道的性别
     *
     * @return 第三方渠道的性别
     */
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * 根据渠道信息对象生成Json字符串
     *
     * @param info 渠道信息对象
     *
     * @return 渠道信息的Json字符串
     */
    public static String buildJson(SdkChannelInfo info) {
        // A null object gives an empty string rather than "{}"; parseJson turns that string back
        // into a default object.
        if (info == null) {
            LogUtil2.warn("ChannelInfo is NULL!");
            return "";
        }

        JSONObject json = new JSONObject();
        // String fields go through JsonUtils.putString and the two sizes through putInt, under the
        // same keys parseJson reads.
        JsonUtils.putString(json, "thirdSecret", info.getThirdSecret());
        JsonUtils.putString(json, "thirdToken", info.getThirdToken());
        JsonUtils.putString(json, "thirdName", info.getThirdName());
        JsonUtils.putString(json, "thirdUserId", info.getThirdUserId());
        JsonUtils.putString(json, "avatarUrl", info.getAvatarUrl());
        JsonUtils.putInt(json, "avatarWidth", info.getAvatarWidth());
        JsonUtils.putInt(json, "avatarHeight", info.getAvatarHeight());
        JsonUtils.putString(json, "gender", info.getGender());

        return json.toString();
    }

    /**
     * 从Json字符串中解析出渠道信息
     *
     * @param jsonStr 渠道信息的Json字符串
     *
     * @return 渠道信息对象
     */
    public static SdkChannelInfo parseJson(String jsonStr) {
        // Never returns null: empty or null input yields a new object whose strings are null and
        // whose sizes are 0.
        SdkChannelInfo info = new SdkChannelInfo();
        if (TextUtils.isEmpty(jsonStr)) {
            LogUtil2.warn("Json is NULL");
            return info;
        }

        // If the text is not a valid JSON object, the JSONException is printed and an object with
        // default fields is returned. The setters run in order, so an exception raised partway
        // leaves only the earlier fields filled.
        try {
            JSONObject json = new JSONObject(jsonStr);
            info.setThirdSecret(JsonUtils.getString(json, "thirdSecret"));
            info.setThirdToken(JsonUtils.getString(json, "thirdToken"));
            info.setThirdName(JsonUtils.getString(json, "thirdName"));
            info.setThirdUserId(JsonUtils.getString(json, "thirdUserId"));
            info.setAvatarUrl(JsonUtils.getString(json, "avatarUrl"));
            info.setAvatarWidth(JsonUtils.getInt(json, "avatarWidth"));
            info.setAvatarHeight(JsonUtils.getInt(json, "avatarHeight"));
            info.setGender(JsonUtils.getString(json, "gender"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }
}
