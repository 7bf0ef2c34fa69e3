/*
 * Holds one login answer as plain mutable fields, filled one setter at a time. Nothing is checked
 * or derived here, so a field whose setter never ran keeps Java's default of 0, false or null.
 */
package model;

/**
 * The platform account a channel login answers with (function/login/enter): the platform's
 * ids, the access token (id) and the account's flags.
 */
public class UserInfo2 {
    private int appId;
    private long createTime;
    private String deviceId;
    /**
     * Kept as a raw long; this class does no unit conversion and no expiry check against the
     * clock.
     */
    private long expireTime;
    private String id;
    /**
     * False until the setter runs, so an answer that never sets it reads as an existing account.
     */
    private boolean newUser;
    /**
     * A second numeric id beside uid; the two are stored independently and never compared or
     * derived from each other here.
     */
    private long cpUid;
    private String showName;
    private String registerChannelId;
    private boolean loginBan;
    /**
     * Defaults to 0 when the answer never set it, which callers cannot tell apart from a real uid
     * of 0.
     */
    private long uid;
    private String refreshCode;
    private boolean whetherUpgrade;

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public long getCpUid() {
        return cpUid;
    }

    public void setCpUid(long cpUid) {
        this.cpUid = cpUid;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setRegisterChannelId(String registerChannelId) {
        this.registerChannelId = registerChannelId;
    }

    public void setLoginBan(boolean loginBan) {
        this.loginBan = loginBan;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setRefreshCode(String refreshCode) {
        this.refreshCode = refreshCode;
    }

    public void setWhetherUpgrade(boolean whetherUpgrade) {
        this.whetherUpgrade = whetherUpgrade;
    }
}
