/*
 * Runs the hero channel end to end through the CALVERO facade against a local StubServer: init and
 * push registration, login, token checks, pay, role reports, exit and kick, extension calls,
 * share, the login code, switch info and gift codes. Reflective recorders and the generic callback
 * turn callbacks into strings in the shared events list. Each test waits with awaitEvent for the
 * first event with a given prefix and removes it, so a later wait on the same prefix sees only
 * newer events. Results arrive from network threads and the looper, so every check polls for up to
 * 60 seconds.
 */
package com.calvero.client.hero.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import app.config.SdkStateHolder;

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
import com.calvero.client.ui.activecode.ActiveCodeActivity;
import com.calvero.client.ui.activecode.LoginCodeActivity;
import com.herosdk.HeroSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import testsupport.Looping;
import stubserver.StubServer;

/** The hero channel as a game drives it through CALVERO, against the HeroSdk stand-in and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HeroChannelTest {
    /**
     * A copy-on-write list because callbacks may add events from other threads while the test
     * thread streams over it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final CALVERO sdk = CALVERO.getInstance();
    private StubServer server;
    private Activity activity;

    /** Records "name[args]" for every call on the interface. */
    private <T> T recorder(Class<T> type) {
        // The recorded form is the method name followed by Arrays.toString of the arguments, e.g.
        // onInitSuccess[200, Success., hero]; a call without arguments records the bare name, e.g.
        // doExit.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            return null;
        }));
    }

    /**
     * Records only the code and the data, e.g. "generic 200 true"; the extra argument is dropped.
     */
    private final GenericCallBack generic = (code, extra, data) -> events.add("generic " + code + " " + data);

    private void await(BooleanSupplier done) throws InterruptedException {
        // Polls until done holds, failing after 60000 ms with the events seen so far in the
        // message.
        Looping.until(done, 60000, "; events " + events);
    }

    private String awaitEvent(String prefix) throws InterruptedException {
        // Takes the earliest matching event and removes it, so repeated waits on one prefix
        // consume events in order; get cannot fail because the wait has just seen a match.
        await(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
        String event = events.stream().filter(e -> e.startsWith(prefix)).findFirst().get();
        events.remove(event);
        return event;
    }

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, and the SafeApi property points the SDK's requests at it
        // before onApplicationCreate.
        server = StubServer.start();
        // Login state lives in the process-wide SdkStateHolder, so it is cleared to start every
        // test logged out.
        SdkStateHolder.setToken("");
        SdkStateHolder.setCpUid("");
        SdkStateHolder.setUid("");
        sdk.setConfigProperties("SafeApi=" + server.baseUrl());
        sdk.onApplicationCreate(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The callbacks are set before onCreate so the channel's init result reaches the user
        // recorder.
        sdk.setUserCallBack(recorder(UserCallBack.class));
        sdk.setExitCallback(recorder(ExitCallBack.class));
        sdk.setKickCallBack(recorder(KickCallBack.class));
        sdk.onCreate(activity, null);
    }

    @After
    public void tearDown() {
        // The pay test switches the channel's payment to completed; resetting it keeps payments in
        // other tests unfinished.
        HeroSdk.getInstance().setPayCompleted(false);
    }

    private JSONObject login() throws Exception {
        sdk.login(activity, "");
        String success = awaitEvent("onLoginSuccess");
        // The event reads onLoginSuccess[code, data]: the text after the first comma and space,
        // minus the closing bracket, is Base64 and decodes to the user JSON.
        return new JSONObject(new String(Base64.decode(success.substring(success.indexOf(", ") + 2, success.length() - 1), 0)));
    }

    @Test
    public void protocolAgreeRegistersPushAndInitsTheChannel() throws Exception {
        // Init reports 200 with the channel name hero, and push registration logs a token of 40
        // hex characters under the CalveroSDK tag.
        assertEquals("onInitSuccess[200, Success., hero]", awaitEvent("onInit"));
        await(() -> ShadowLog.getLogsForTag("CalveroSDK").stream()
                .anyMatch(log -> log.msg.matches("\\[TpnsPush]push registered, token [0-9a-f]{40}")));
    }

    @Test
    public void loginHandsTheGameTheServersIdsAsBase64Json() throws Exception {
        JSONObject user = login();
        // The login JSON carries the ids the SDK stored: cpUid and uid as numbers, the token as a
        // string.
        assertEquals(SdkStateHolder.getCpUid(), String.valueOf(user.getLong("cpUid")));
        assertEquals(SdkStateHolder.getUid(), String.valueOf(user.getLong("uid")));
        assertEquals(SdkStateHolder.getToken(), user.getString("accessToken"));
    }

    @Test
    public void tokenIsValidOnlyWhileLoggedIn() throws Exception {
        // Before login and after logout the check gives 9999 and false; while logged in it gives
        // 200 and true.
        sdk.checkTokenValid(activity, generic);
        assertEquals("generic 9999 false", awaitEvent("generic"));
        login();
        sdk.checkTokenValid(activity, generic);
        assertEquals("generic 200 true", awaitEvent("generic"));
        sdk.logout(activity, "");
        assertEquals("onLogoutFinish[200, Success.]", awaitEvent("onLogoutFinish"));
        sdk.checkTokenValid(activity, generic);
        assertEquals("generic 9999 false", awaitEvent("generic"));
    }

    @Test
    public void payNeedsLoginThenTheChannelAnswersAndTheOrderGetsItsTradeNumber() throws Exception {
        PayCallBack pay = new PayCallBack() {
            public void onPaySuccess(PayInfo payInfo, PayResult result) {
                events.add("paid " + result.getCode() + " " + result.getGameTradeNo());
            }

            public void onPayFail(PayInfo payInfo, PayResult result) {
                events.add("fail " + result.getCode() + " " + result.getMsg());
            }
        };
        PayInfo payInfo = new PayInfo();
        payInfo.setProductId("gem_60");
        payInfo.setGameTradeNo("g1");
        sdk.pay(activity, payInfo, pay);
        // Without login, both a filled PayInfo and a null one fail with 2110 "Pay failed".
        assertEquals("fail 2110 Pay failed", awaitEvent("fail"));
        sdk.pay(activity, null, pay);
        assertEquals("fail 2110 Pay failed", awaitEvent("fail"));

        login();
        sdk.pay(activity, payInfo, pay);
        // Logged in, but with the channel's payment not completed, the failure carries the
        // channel's own message.
        assertEquals("fail 2110 unpaid: the payment was not completed", awaitEvent("fail"));
        HeroSdk.getInstance().setPayCompleted(true);
        sdk.pay(activity, payInfo, pay);
        assertEquals("paid 200 g1", awaitEvent("paid"));
        // Success echoes the game's trade number and maps the product gem_60 to the channel id
        // hero.gem.60; the platform trade number is filled in later, so it is awaited rather than
        // asserted at once.
        assertEquals("hero.gem.60", payInfo.getChannelProductId());
        await(() -> payInfo.getPlatTradeNo() != null);
    }

    @Test
    public void roleEventsReachTheChannelAndTheRoleReportNeedsLogin() throws Exception {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("Ann");
        role.setServerId("s1");
        role.setRoleLevel("3");
        sdk.onCreateRole(role, "");
        // onCreateRole goes straight to the channel, whose first log line carries the role's id,
        // name, server and level.
        assertEquals("createNewRole role r1 Ann server s1 level 3", ShadowLog.getLogsForTag("HeroSdk").get(0).msg);

        // Counts server hits on the role report path; the test expects exactly one more hit once
        // the report is repeated after login.
        int before = server.hits.getOrDefault("uout/info/report/role", 0);
        sdk.reportRoleInfo(activity, "{\"roleId\":\"r1\",\"zoneId\":\"3\"}");
        login();
        sdk.reportRoleInfo(activity, "{\"roleId\":\"r1\",\"zoneId\":\"3\"}");
        await(() -> server.hits.getOrDefault("uout/info/report/role", 0) == before + 1);
    }

    @Test
    public void exitAndKickReachTheGamesCallbacks() throws Exception {
        sdk.exit(activity, "");
        assertEquals("doExit", awaitEvent("doExit"));
        // A kick with code 0 reaches onSuccess as 200 with the message; any other code, like 5,
        // reaches onFailed with that same code.
        HeroSdk.getInstance().kickUser(0, "kicked");
        assertEquals("onSuccess[200, kicked]", awaitEvent("onSuccess"));
        HeroSdk.getInstance().kickUser(5, "kicked");
        assertEquals("onFailed[5, kicked]", awaitEvent("onFailed"));
        // The kick result goes back to the channel by name through callMethod, and 200 is logged
        // as result 1.
        sdk.callMethod("notifyHeroKickResult", 200, generic, "");
        assertEquals("kick result 1", ShadowLog.getLogsForTag("HeroSdk").get(0).msg);
    }

    @Test
    public void extensionCallsAnswerByName() throws Exception {
        // Known names return a value directly and unknown ones return null; getOAID instead
        // answers through the generic callback with a 36-character id of hex digits and dashes.
        assertEquals("hero_official", sdk.callMethod("getHeroChannelName", null, generic, ""));
        assertNull(sdk.callMethod("nothingSuch", null, generic, ""));
        sdk.callMethod("getOAID", activity, generic, "");
        assertTrue(awaitEvent("generic").matches("generic 200 [0-9a-f-]{36}"));
    }

    @Test
    public void shareToAKnownPlatformSucceedsToAnotherFailsWithWhyAndFromALeftScreenIsCancelled() throws Exception {
        ShareCallBack share = recorder(ShareCallBack.class);
        ShareInfo info = new ShareInfo();
        info.setShareChannel("WeChat");
        info.setShareType("shareText");
        info.setShareContent("hello");
        sdk.share(activity, info, share);
        // A known platform succeeds with 20003, an unknown one fails with 20000 and a reason, and
        // a share from a finished activity is cancelled with 20003.
        assertEquals("onShareSuccess[20003]", awaitEvent("onShare"));
        info.setShareChannel("Foo");
        sdk.share(activity, info, share);
        assertEquals("onShareFailed[20000, unsupported platform]", awaitEvent("onShare"));
        info.setShareChannel("WeChat");
        activity.finish();
        sdk.share(activity, info, share);
        assertEquals("onShareCancel[20003]", awaitEvent("onShare"));
    }

    @Test
    public void loginCodeIsForLoggedInUsersAndOpensLoginCodeActivity() throws Exception {
        // Only a logged-in user may see the login code: 9999 and false before login, 200 and true
        // after.
        sdk.isCanShowLoginCode(activity, generic);
        assertEquals("generic 9999 false", awaitEvent("generic"));
        login();
        sdk.isCanShowLoginCode(activity, generic);
        assertEquals("generic 200 true", awaitEvent("generic"));

        sdk.openLoginCode(activity, generic, "{\"roleId\":\"r1\"}");
        Intent[] started = new Intent[1];
        // The activity starts asynchronously, so the check is polled; the one-element array lets
        // the lambda keep the intent it found.
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(LoginCodeActivity.class.getName(), started[0].getComponent().getClassName());
        Activity codeView = Robolectric.buildActivity(LoginCodeActivity.class, started[0]).setup().get();
        // The view id is looked up by name through resources, and the code shown must be exactly
        // six digits.
        TextView code = codeView.findViewById(codeView.getResources().getIdentifier("login_code_tv", "id", codeView.getPackageName()));
        assertTrue(code.getText().toString().matches("\\d{6}"));
    }

    @Test
    public void switchInfoFromTheServerGatesTheGiftExchange() throws Exception {
        // Waits until the server's switch info has arrived, which shows as ALL being allowed.
        await(() -> sdk.isCanShowGiftExchange(activity, "ALL"));
        // Area 2 is off in the server's table; an area it does not name follows "ALL".
        assertEquals(false, sdk.isCanShowGiftExchange(activity, "2"));
        assertEquals(true, sdk.isCanShowGiftExchange(activity, "7"));
    }

    @Test
    public void giftCodeIsRedeemedOncePerUser() throws Exception {
        login();
        // One user submits the same code twice: the first gives 200 with the reward text, the
        // second gives 30002.
        for (String expected : new String[]{"generic 200 100 gems", "generic 30002 gift code already used"}) {
            sdk.openGiftChange(activity, generic, "{\"roleId\":\"r1\"}");
            Intent[] started = new Intent[1];
            await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            // Builds the dialog activity from the started intent, types the code into its field
            // and presses submit.
            Activity dialog = Robolectric.buildActivity(ActiveCodeActivity.class, started[0]).setup().get();
            ((TextView) dialog.findViewById(dialog.getResources().getIdentifier("active_code_et", "id", dialog.getPackageName()))).setText("welcome");
            dialog.findViewById(dialog.getResources().getIdentifier("active_code_submit", "id", dialog.getPackageName())).performClick();
            assertEquals(expected, awaitEvent("generic"));
        }
    }
}
