package app.config;

/**
 * SDK 运行时瞬态数据存储单元.
 */
public class SdkStateHolder {

    private static String gameParams = "";

    private static String userInfo = "";

    private static String serverInfo = "";

    public static String getGameParams() {
        return gameParams;
    }

    public static String getUserInfo() {
        return userInfo;
    }

    public static String getServerInfo() {
        return serverInfo;
    }

    public static void setGameParams(String gameParams) {
        SdkStateHolder.gameParams = gameParams;
    }

    public static void setUserInfo(String userInfo) {
        SdkStateHolder.userInfo = userInfo;
    }

    public static void setServerInfo(String serverInfo) {
        SdkStateHolder.serverInfo = serverInfo;
    }
}
