/*
 * Writes the token it receives under "token" into the same map it was built with, so whoever holds
 * that map sees it afterwards.
 */
package app.sdk;

import java.util.Map;

import app.callback.ResultCallback;

/**
 * Puts the role's token into the role parameters that collectRoleInfo handed out.
 */
final class RoleInfoCallback implements ResultCallback<String> {

    final Map<String, String> params;

    RoleInfoCallback(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public void onCall(String token) {
        params.put("token", token);
    }
}
