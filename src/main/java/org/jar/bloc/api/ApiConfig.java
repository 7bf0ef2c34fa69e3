/*
 * Resolves every community endpoint to a full URL, as base plus fixed path. The base is looked up
 * through PlatInfo on each url() call rather than cached, so every endpoint follows the current
 * BlocApi setting.
 */
package org.jar.bloc.api;

import android.text.TextUtils;

import com.calvero.client.api.utils.PlatInfo;

/**
 * The community server's endpoints. Their base is setting BlocApi when it is set, else the
 * community host; each endpoint is a path below it.
 */
public class ApiConfig {

    /**
     * Already ends in '/', so it is used as it stands.
     */
    static final String DEFAULT_BASE = "https://bloc-api.example/";

    /** The base URL, ending in '/'. */
    public static String getBaseUrl() {
        String base = PlatInfo.getValue("BlocApi");
        if (TextUtils.isEmpty(base)) {
            return DEFAULT_BASE;
        }
        // Paths have no leading slash, so a missing trailing slash is added: base "host/v2"
        // becomes "host/v2/", and LOGIN then resolves to "host/v2/api/login".
        return base.endsWith("/") ? base : base + "/";
    }

    public enum Endpoint {
        // pages the browser panel opens; TACTIC also prefixes relative page paths
        TACTIC("page/tactic/"),
        SHARE("page/share"),
        SETTINGS("page/settings"),
        MESSAGES("page/messages"),
        COMMUNITY("page/community"),
        ORDERS("page/orders"),
        FEEDBACK("page/feedback"),
        // requests
        ALL_CONFIG("api/config"),
        COLOR_CONFIG("api/color"),
        LOCATION("api/location"),
        DEFAULT_INFO("api/role/info"),
        GAME_INFO("api/game/info"),
        USER_INFO("api/user/info"),
        PIC_LIST("api/talk/types"),
        POST_TALK("api/talk/post"),
        REPORT_EVENT("api/event"),
        TYPE_CONFIG("api/popup"),
        LOGIN("api/login"),
        TOKEN("api/token"),
        CONF_LIST("api/share/conf");

        private final String path;

        Endpoint(String path) {
            this.path = path;
        }

        public String path() {
            return path;
        }

        public String url() {
            return getBaseUrl() + path;
        }
    }
}
