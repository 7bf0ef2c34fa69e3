package app.voice;

import android.text.TextUtils;

import com.gme.av.sig.AuthBuffer;
import com.calvero.common.utils.LogUtil2;

public class AuthBufferProvider {

    private String userId;
    private String sdkAppId;
    private String authKey;

    private static AuthBufferProvider instance;

    public static AuthBufferProvider getInstance() {
        if (instance == null) {
            synchronized (AuthBufferProvider.class) {
                if (instance == null) {
                    instance = new AuthBufferProvider();
                }
            }
        }
        return instance;
    }

    private AuthBufferProvider() {
    }

    /**
     * Must be called before createAuthBuffer. The values are kept until they are replaced.
     */
    public void setParams(String sdkAppId, String userId, String authKey) {
        this.sdkAppId = sdkAppId;
        this.userId = userId;
        this.authKey = authKey;
    }

    /**
     * Returns null until setParams has supplied a non-empty app id, key and user id. sdkAppId must
     * parse as an int, or parseInt throws.
     */
    public byte[] createAuthBuffer(String roleId) {
        if (TextUtils.isEmpty(sdkAppId) || TextUtils.isEmpty(authKey) || TextUtils.isEmpty(userId)) {
            LogUtil2.log("createAuthBuffer: The params can NOT be null!");
            return null;
        }
        // An empty role id is sent as "0".
        if (TextUtils.isEmpty(roleId)) {
            roleId = "0";
        }
        return AuthBuffer.getInstance().genAuthBuffer(Integer.parseInt(sdkAppId), roleId, authKey, this.userId);
    }
}
