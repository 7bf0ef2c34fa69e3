package app.voice;

import android.text.TextUtils;

import com.gme.av.sig.AuthBuffer;
import com.calvero.common.utils.LogUtil2;

public class AuthBufferProvider {

    private String authKey;
    private String sdkAppId;
    private String openId;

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
    public void setParams(String sdkAppId, String authKey, String openId) {
        this.sdkAppId = sdkAppId;
        this.authKey = authKey;
        this.openId = openId;
    }

    /**
     * Returns null until setParams has supplied a non-empty app id, open id and key. sdkAppId must
     * parse as an int, or parseInt throws.
     */
    public byte[] createAuthBuffer(String roomId) {
        if (TextUtils.isEmpty(sdkAppId) || TextUtils.isEmpty(openId) || TextUtils.isEmpty(authKey)) {
            LogUtil2.log("createAuthBuffer: The params can NOT be null!");
            return null;
        }
        // An empty room id is sent as "0".
        if (TextUtils.isEmpty(roomId)) {
            roomId = "0";
        }
        return AuthBuffer.getInstance().genAuthBuffer(Integer.parseInt(sdkAppId), roomId, openId, this.authKey);
    }
}
