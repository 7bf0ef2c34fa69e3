package example;

import static example.ExampleSession.print;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.ExitCallBack;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.KickCallBack;
import com.calvero.client.api.callback.UserCallBack;

import java.util.Map;

/** The platform facade's commands: init, call. */
class PlatformCommands {
    static final GenericCallBack PRINT_GENERIC = (code, msg, data) -> print("onGenericCallBack", code, msg, data);

    static void register(Map<String, ExampleSession.Command> commands) {
        commands.put("init", (s, args) -> {
            CALVERO sdk = CALVERO.getInstance();
            sdk.setUserCallBack(new UserCallBack() {
                public void onInitSuccess(int code, String msg, String channelName) {
                    print("onInitSuccess", code, msg, channelName);
                }

                public void onInitFail(int code, String msg, String channelName) {
                    print("onInitFail", code, msg, channelName);
                }

                public void onAgree() {
                    print("onAgree");
                }

                public void onLoginSuccess(int code, String data) {
                    print("onLoginSuccess", code, data);
                }

                public void onLoginFail(int code, String msg, String channelName) {
                    print("onLoginFail", code, msg, channelName);
                }

                public void onLoginCancel(int code, String msg) {
                    print("onLoginCancel", code, msg);
                }

                public void onLogoutFinish(int code, String msg) {
                    print("onLogoutFinish", code, msg);
                }
            });
            sdk.setExitCallback(new ExitCallBack() {
                public void doExit() {
                    print("doExit");
                }

                public void onExitFailed() {
                    print("onExitFailed");
                }

                public void onNoChannelExiter() {
                    print("onNoChannelExiter");
                }
            });
            sdk.setKickCallBack(new KickCallBack() {
                public void onSuccess(int code, String msg) {
                    print("onKickSuccess", code, msg);
                }

                public void onFailed(int code, String msg) {
                    print("onKickFailed", code, msg);
                }
            });
            sdk.onCreate(s.game, null);
            print("init done");
        });
        commands.put("call", (s, args) -> {
            String[] parts = args.trim().split("\\s+", 2);
            Object result = CALVERO.getInstance().callMethod(parts[0], parts.length > 1 ? parts[1] : null, PRINT_GENERIC, "");
            print("call", parts[0], "->", result);
        });
    }
}
