/*
 * Registers text commands that drive the CALVERO facade inside a Robolectric session and report
 * every callback and return value through ExampleSession.print, so the run's output is the trace
 * of what the SDK answered. init installs printing user, exit and kick callbacks before calling
 * onCreate with the session's game activity. call invokes any facade method by name. The remaining
 * commands map one to one onto the channel calls. Pay, share and role payloads are JSON turned
 * into beans by calling their setters reflectively. The commands that open screens (logincode,
 * gift) settle the session first, then build the activity the SDK started so that its views can be
 * read or clicked.
 */
package example;

import static example.ExampleSession.print;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.ExitCallBack;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.KickCallBack;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.callback.UserCallBack;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.PayResult;
import com.calvero.client.api.entity.RoleInfo;
import com.calvero.client.api.entity.ShareInfo;
import com.herosdk.HeroSdk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The platform facade's commands: init, call, and the channel's game calls (login, logout, switch,
 * pay, role, report-role, exit, kick-result, share, logincode-check, logincode, token-check, gift,
 * gift-check, push-allowed).
 */
class PlatformCommands {
    /**
     * One shared printer is passed to every call that takes a generic callback, so replies from
     * different calls can be told apart only by the order they print in.
     */
    static final GenericCallBack PRINT_GENERIC = (code, msg, data) -> print("onGenericCallBack", code, msg, data);

    static void register(Map<String, ExampleSession.Command> commands) {
        commands.put("init", (s, args) -> {
            // Every callback below only prints its arguments and keeps no state, so the printed
            // lines are the only record of init, login and logout outcomes.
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
                // As a game does, it answers the kick: 200 once it has logged the user out.
                public void onSuccess(int code, String msg) {
                    print("onKickSuccess", code, msg);
                    // Both the success path and the failure path echo back the code they received,
                    // so a kick that arrives with 200 is answered with 200 either way.
                    answerKick(code);
                }

                public void onFailed(int code, String msg) {
                    print("onKickFailed", code, msg);
                    answerKick(code);
                }
            });
            // The callbacks are set before onCreate so results raised during creation already
            // reach them; the null Bundle is what a first start with no saved state passes.
            sdk.onCreate(s.game, null);
            print("init done");
        });
        commands.put("call", (s, args) -> {
            // Splits on the first whitespace run into at most two parts: "foo 42" gives ["foo",
            // "42"], while "foo" alone gives one part, so the param falls back to the game
            // activity.
            String[] parts = args.trim().split("\\s+", 2);
            // Both the returned object and any generic callback output are printed, with an empty
            // string as the extra argument.
            Object result = CALVERO.getInstance().callMethod(parts[0], callParam(s, parts.length > 1 ? parts[1] : null), PRINT_GENERIC, "");
            print("call", parts[0], "->", result);
        });
        registerChannelCalls(commands);
    }

    /** A call's param: the game's activity when none is given, a whole number as an Integer, else the text. */
    private static Object callParam(ExampleSession s, String param) {
        // Example: "-7" becomes Integer -7 and "12a" stays a String; a digit string beyond int
        // range makes Integer.valueOf throw NumberFormatException.
        return param == null ? s.game : param.matches("-?\\d+") ? (Object) Integer.valueOf(param) : param;
    }

    private static void answerKick(int code) {
        // The answer goes back through callMethod by name, and its reply is printed by the shared
        // generic printer.
        CALVERO.getInstance().callMethod("notifyHeroKickResult", code, PRINT_GENERIC, "");
        print("notifyHeroKickResult", code);
    }

    /** A bean of the type with each JSON field set through its setter (String, double, int, long or boolean). */
    static <T> T bean(Class<T> type, String json) throws Exception {
        // The type needs an accessible no-argument constructor, otherwise creating it throws and
        // the command fails.
        T bean = type.getDeclaredConstructor().newInstance();
        // Blank or whitespace-only text becomes an empty object, so a command given no JSON yields
        // a bean left at its field defaults.
        JSONObject fields = new JSONObject(json.trim().isEmpty() ? "{}" : json);
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // The key "gameTradeNo" maps to setGameTradeNo; keys with no matching setter are
            // skipped silently, and an empty key throws at charAt(0).
            String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
            for (Method method : type.getMethods()) {
                // Every public one-argument method with that name is invoked, so a type with two
                // such overloads receives both calls.
                if (method.getName().equals(setter) && method.getParameterCount() == 1) {
                    Class<?> p = method.getParameterTypes()[0];
                    // The typed getters throw JSONException when a value can't be converted, e.g.
                    // {"amount":"x"} for a double setter; any parameter type not listed receives
                    // getString's value.
                    method.invoke(bean, p == double.class ? fields.getDouble(key) : p == int.class ? fields.getInt(key)
                            : p == long.class ? fields.getLong(key) : p == boolean.class ? fields.getBoolean(key)
                            : (Object) fields.getString(key));
                }
            }
        }
        return bean;
    }

    /**
     * Prints only the PayResult's code, message and game trade number; the PayInfo argument is
     * ignored on both paths.
     */
    private static final PayCallBack PRINT_PAY = new PayCallBack() {
        public void onPaySuccess(PayInfo payInfo, PayResult result) {
            print("onPaySuccess", result.getCode(), result.getMsg(), result.getGameTradeNo());
        }

        public void onPayFail(PayInfo payInfo, PayResult result) {
            print("onPayFail", result.getCode(), result.getMsg(), result.getGameTradeNo());
        }
    };

    /**
     * onShareSuccess has an int overload and a String overload, and both print under the same
     * label.
     */
    private static final ShareCallBack PRINT_SHARE = new ShareCallBack() {
        public void onShareSuccess(int code) {
            print("onShareSuccess", code);
        }

        public void onShareSuccess(String msg) {
            print("onShareSuccess", msg);
        }

        public void onShareFailed(int code, String msg) {
            print("onShareFailed", code, msg);
        }

        public void onShareCancel(int code) {
            print("onShareCancel", code);
        }
    };

    /**
     * Builds the activity the SDK last started (if any), prints its class and the texts of the
     * given views, and returns it.
     */
    private static Activity openStarted(String... viewNames) {
        // Each call pops one intent from the application shadow's started-activity queue; an
        // intent without a component has no class to build and counts as none started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            print("started no activity");
            return null;
        }
        try {
            // setup() runs create, start and resume, so the activity's views exist before they are
            // looked up.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            StringBuilder line = new StringBuilder("opened " + type.getSimpleName());
            for (String name : viewNames) {
                // Ids are resolved by resource name in the activity's package; an unknown name
                // gives id 0, which no view has, so the line shows name=null.
                View view = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
                // TextViews contribute their text in quotes; any other view contributes its
                // toString.
                line.append(' ').append(name).append('=').append(view instanceof TextView ? "\"" + ((TextView) view).getText() + "\"" : view);
            }
            print(line);
            return activity;
        } catch (ClassNotFoundException e) {
            // A component class that can't be loaded is reported together with the intent, and
            // nothing is built.
            print("started", intent);
            return null;
        }
    }

    private static void click(Activity activity, String viewName) {
        // An unknown view name leaves findViewById returning null, and performClick then throws.
        activity.findViewById(activity.getResources().getIdentifier(viewName, "id", activity.getPackageName())).performClick();
    }

    private static void registerChannelCalls(Map<String, ExampleSession.Command> commands) {
        // The instance is fetched once, here at registration, and every lambda below captures it.
        CALVERO sdk = CALVERO.getInstance();
        // The plain channel calls pass the raw argument text straight through as the extra string.
        commands.put("login", (s, args) -> sdk.login(s.game, args));
        commands.put("logout", (s, args) -> sdk.logout(s.game, args));
        commands.put("switch", (s, args) -> sdk.switchAccount(s.game, args));
        // The arguments are a JSON object for PayInfo's setters; the outcome arrives through
        // PRINT_PAY.
        commands.put("pay", (s, args) -> sdk.pay(s.game, bean(PayInfo.class, args), PRINT_PAY));
        commands.put("role", (s, args) -> {
            // "enter {\"roleId\":\"r1\"}" gives the action "enter" plus its JSON; "create" alone
            // builds a RoleInfo left at its defaults.
            String[] parts = args.trim().split("\\s+", 2);
            RoleInfo role = bean(RoleInfo.class, parts.length > 1 ? parts[1] : "");
            switch (parts[0]) {
                case "create":
                    sdk.onCreateRole(role, "");
                    break;
                case "enter":
                    sdk.onEnterGame(role, "");
                    break;
                case "levelup":
                    sdk.onRoleLevelUp(role, "");
                    break;
                default:
                    // An unknown action returns before the confirmation, so "role ... sent" is
                    // printed only for the three known actions.
                    print("error role: create, enter or levelup");
                    return;
            }
            print("role", parts[0], "sent", role.getRoleId());
        });
        commands.put("report-role", (s, args) -> {
            // Server hits on the report path are read before the call and again after settle, so
            // the printed difference counts only the requests this call caused; a path never hit
            // counts as 0.
            int before = s.server.hits.getOrDefault("uout/info/report/role", 0);
            sdk.reportRoleInfo(s.game, args);
            s.settle();
            print("report-role server requests:", s.server.hits.getOrDefault("uout/info/report/role", 0) - before);
        });
        commands.put("exit", (s, args) -> sdk.exit(s.game, args));
        // The kick is raised through HeroSdk with the parsed code; empty or non-numeric text makes
        // Integer.parseInt throw.
        commands.put("kick-result", (s, args) -> HeroSdk.getInstance().kickUser(Integer.parseInt(args.trim()), "kicked by the channel"));
        commands.put("share", (s, args) -> print("share ->", sdk.share(s.game, bean(ShareInfo.class, args), PRINT_SHARE)));
        commands.put("logincode-check", (s, args) -> sdk.isCanShowLoginCode(s.game, PRINT_GENERIC));
        commands.put("logincode", (s, args) -> {
            sdk.openLoginCode(s.game, PRINT_GENERIC, args);
            // Settling first runs the pending work, so the activity the SDK starts is already
            // queued when openStarted looks for it.
            s.settle();
            openStarted("login_code_tv");
        });
        commands.put("token-check", (s, args) -> sdk.checkTokenValid(s.game, PRINT_GENERIC));
        // gift [code [role json]]: opens the gift code dialog, then redeems the code, or with none closes it.
        commands.put("gift", (s, args) -> {
            // "ABC123 {json}" redeems ABC123 with that role JSON; empty arguments leave parts[0]
            // empty, which takes the close branch.
            String[] parts = args.trim().split("\\s+", 2);
            sdk.openGiftChange(s.game, PRINT_GENERIC, parts.length > 1 ? parts[1] : "");
            s.settle();
            Activity dialog = openStarted("active_code_et");
            // If no dialog was started, neither branch runs and the code is dropped, with only
            // openStarted's message printed.
            if (dialog != null && parts[0].isEmpty()) {
                click(dialog, "active_code_close");
            } else if (dialog != null) {
                ((TextView) dialog.findViewById(dialog.getResources().getIdentifier("active_code_et", "id", dialog.getPackageName()))).setText(parts[0]);
                click(dialog, "active_code_submit");
            }
        });
        // The argument is trimmed before it goes to the check, while the printed line shows it as
        // typed.
        commands.put("gift-check", (s, args) -> print("gift-check", args, "->", sdk.isCanShowGiftExchange(s.game, args.trim())));
        commands.put("push-allowed", (s, args) -> print("push-allowed ->", sdk.userIsAllowPush(s.game)));
    }
}
