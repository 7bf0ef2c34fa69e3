/*
 * Carries the game's community settings as mutable properties, which the game fills and then hands
 * over whole. floatingEnabled starts true and serverId starts at Integer.MIN_VALUE, so a config
 * whose serverId was never set still shows that value. The other flags start false and the other
 * references null, except the two collections, which start empty.
 */
package org.jar.bloc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The game's settings for the community SDK, handed to SdkManager.init. serverId (the game's id on
 * the community server) and appKey (the signing key) are required.
 */
public class BlocConfig {

    private boolean testMode;
    private boolean floatingEnabled = true;
    private boolean logEnabled;
    private String[] serviceArgs;
    private int serverId = Integer.MIN_VALUE;
    private String channelId;
    private String appKey;
    private Map<String, Object> bbsParam = new HashMap<>();
    private ArrayList<Integer> bbsExtra = new ArrayList<>();

    /**
     * Copies field by field, but the array, map and list are shared with other rather than cloned,
     * so later changes to them show through both configs.
     */
    public void copyFrom(BlocConfig other) {
        testMode = other.testMode;
        floatingEnabled = other.floatingEnabled;
        logEnabled = other.logEnabled;
        serviceArgs = other.serviceArgs;
        serverId = other.serverId;
        channelId = other.channelId;
        appKey = other.appKey;
        bbsParam = other.bbsParam;
        bbsExtra = other.bbsExtra;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public boolean isFloatingEnabled() {
        return floatingEnabled;
    }

    public void setFloatingEnabled(boolean floatingEnabled) {
        this.floatingEnabled = floatingEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public String[] getServiceArgs() {
        return serviceArgs;
    }

    /**
     * Varargs: setServiceArgs() with no arguments stores an empty array, while passing a null
     * array stores null.
     */
    public void setServiceArgs(String... serviceArgs) {
        this.serviceArgs = serviceArgs;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /** Third-party parameters handed to the community pages. */
    public Map<String, Object> getBbsParam() {
        return bbsParam;
    }

    public void setBbsParam(Map<String, Object> bbsParam) {
        // A null map is accepted, and getBbsParam then returns null instead of the initial empty
        // map.
        this.bbsParam = bbsParam;
    }

    /** The share types the community pages offer. */
    public ArrayList<Integer> getBbsExtra() {
        return bbsExtra;
    }

    /**
     * Likewise, a null list is stored as given and replaces the initial empty one.
     */
    public void setBbsExtra(ArrayList<Integer> bbsExtra) {
        this.bbsExtra = bbsExtra;
    }

    /** The settings without the key. */
    @Override
    public String toString() {
        // Arrays.toString prints serviceArgs element by element, and prints "null" when it was
        // never set.
        return "BlocConfig{serverId=" + serverId + ", channelId=" + channelId + ", testMode=" + testMode
                + ", floatingEnabled=" + floatingEnabled + ", logEnabled=" + logEnabled
                + ", serviceArgs=" + Arrays.toString(serviceArgs) + ", bbsParam=" + bbsParam + ", bbsExtra=" + bbsExtra + '}';
    }
}
