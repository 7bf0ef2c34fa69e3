/*
 * Keeps the game's role in the "user" entry of RoleCache: setSlot, setName and setLabel write
 * plain fields, addExtra keeps a nested "extra" object of strings, and the getters read them back
 * as request parameters for the token fetch and the role upload.
 */
package app.role;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.EventBuilder;

/**
 * The game's role: server (id and name), role id and name, and extra values such as the account's
 * "uid". The game sets them through SdkManager.getEventBuilder.
 */
public class UserInfoCache extends RoleCache implements EventBuilder {

    /** The extra value that holds the game account's id. */
    public static final String UID = "uid";

    private static UserInfoCache instance;

    private UserInfoCache(Context context) {
        super(context, "user");
    }

    public static synchronized UserInfoCache getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoCache(context);
        }
        return instance;
    }

    /** The role's server: its id and name. */
    @Override
    public EventBuilder setSlot(int serverId, String serverName) {
        // The two fields go in through separate locked puts, not as one step.
        put("serverId", serverId);
        put("serverName", serverName);
        return this;
    }

    /** The role's name. */
    @Override
    public EventBuilder setName(String roleName) {
        put("roleName", roleName);
        return this;
    }

    /** The role's id. */
    @Override
    public EventBuilder setLabel(String roleId) {
        put("roleId", roleId);
        return this;
    }

    @Override
    public synchronized EventBuilder addExtra(String key, String value) {
        // The stored extra object is reused when present, so earlier keys stay and a repeated key
        // is overwritten.
        JSONObject extra = values.optJSONObject("extra");
        if (extra == null) {
            extra = new JSONObject();
        }
        try {
            extra.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
        // Putting the same object back is what marks the cache dirty, so flush saves the new key.
        put("extra", extra);
        return this;
    }

    public synchronized int getServerId() {
        // A missing field reads as 0 here and as "" in the string getters, so an unset role looks
        // like server 0 with empty names.
        return values.optInt("serverId");
    }

    public synchronized String getServerName() {
        return values.optString("serverName");
    }

    public synchronized String getRoleId() {
        return values.optString("roleId");
    }

    public synchronized String getRoleName() {
        return values.optString("roleName");
    }

    /** The extra "uid", or "" when the game set none. */
    public synchronized String getUid() {
        JSONObject extra = values.optJSONObject("extra");
        return extra == null ? "" : extra.optString(UID);
    }
}
