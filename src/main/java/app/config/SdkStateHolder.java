/*
 * Keeps the current token, cpUid and uid as process-wide static strings that start empty; each
 * setter overwrites its value without checks (null included), and each getter returns whatever was
 * last stored.
 */
package app.config;

/**
 * SDK 运行时瞬态数据存储单元.
 */
public class SdkStateHolder {

    private static String token = "";

    private static String cpUid = "";

    private static String uid = "";

    public static String getToken() {
        return token;
    }

    public static String getCpUid() {
        return cpUid;
    }

    public static String getUid() {
        return uid;
    }

    public static void setToken(String token) {
        SdkStateHolder.token = token;
    }

    public static void setCpUid(String cpUid) {
        SdkStateHolder.cpUid = cpUid;
    }

    public static void setUid(String uid) {
        SdkStateHolder.uid = uid;
    }
}
