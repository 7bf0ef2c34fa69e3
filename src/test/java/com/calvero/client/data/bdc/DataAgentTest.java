/*
 * Checks that DataAgent passes init, role, order and custom events on to the data SDK together
 * with device and user ids. One test drives DataAgent directly. The other goes through the SDK
 * singleton and reads the recorded actions by index, counting from the size taken before its first
 * call. Callbacks are collected as strings in a copy-on-write list, because they can arrive on
 * other threads while the test polls.
 */
package com.calvero.client.data.bdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import app.config.SdkStateHolder;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.UserCallBack;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.PayResult;
import com.calvero.client.api.entity.RoleInfo;
import com.yingxiong.common.ConfigSDK;
import com.yingxiong.recordsdk.RecordSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import testsupport.Looping;
import stubserver.StubServer;

/** BDC reporting: DataAgent as CALVERO's data monitor, against the data SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataAgentTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final CALVERO sdk = CALVERO.getInstance();
    private Activity activity;

    private void await(BooleanSupplier done) throws InterruptedException {
        Looping.until(done, 60000, "; events " + events);
    }

    /** The actions the data SDK received from the given index on, as JSON. */
    private static JSONObject action(int index) throws Exception {
        return new JSONObject(RecordSDK.getInstance().getRecordedActions().get(index));
    }

    @Before
    public void setUp() throws Exception {
        StubServer server = StubServer.start();
        // The cp uid is cleared so that a user id from an earlier test cannot reach the actions;
        // before login, the role action carries user_id "0".
        SdkStateHolder.setCpUid("");
        sdk.setConfigProperties("SafeApi=" + server.baseUrl());
        sdk.onApplicationCreate(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initAnswersTheServerBeanToTheCallback() throws Exception {
        DataAgent agent = new DataAgent();
        agent.onCreate(activity, null);
        agent.setBdcServerBeanCallback(events::add);
        // Code 200 with channel "hero" makes the agent answer the callback with a JSON bean
        // holding that channel and ConfigSDK's device id.
        agent.onInitSuccess(200, "Success.", "hero");
        await(() -> !events.isEmpty());
        JSONObject bean = new JSONObject(events.get(0));
        assertEquals("hero", bean.getString("channel_name"));
        assertEquals(ConfigSDK.instance().getDeviceId(), bean.getString("device_id"));
    }

    @Test
    public void roleOrderAndEventReachTheDataSdkWithDeviceAndUser() throws Exception {
        // The proxy logs every UserCallBack call as its method name plus its last argument, so the
        // test can wait for init and login and read the login payload.
        sdk.setUserCallBack((UserCallBack) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{UserCallBack.class},
                (proxy, method, args) -> events.add(method.getName() + (args == null ? "" : " " + args[args.length - 1]))));
        sdk.onCreate(activity, null);
        await(() -> events.stream().anyMatch(e -> e.startsWith("onInitSuccess")));
        int first = RecordSDK.getInstance().getRecordedActions().size();
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setServerId("s3");
        sdk.onCreateRole(role, "");
        JSONObject created = action(first);
        assertEquals("create_role r1 0", created.getString("event_id") + " " + created.getString("role_id") + " " + created.getString("user_id"));
        assertEquals(ConfigSDK.instance().getDeviceId(), created.getString("device_id"));

        sdk.login(activity, "");
        await(() -> events.stream().anyMatch(e -> e.startsWith("onLoginSuccess")));
        String login = events.stream().filter(e -> e.startsWith("onLoginSuccess")).findFirst().get();
        // The login callback's last argument is Base64 JSON, and its cpUid is the user id expected
        // on later actions.
        long cpUid = new JSONObject(new String(Base64.decode(login.substring(login.indexOf(' ') + 1), 0))).getLong("cpUid");
        PayInfo payInfo = new PayInfo();
        payInfo.setProductId("gem_60");
        payInfo.setGameTradeNo("g7");
        sdk.pay(activity, payInfo, new PayCallBack() {
            public void onPaySuccess(PayInfo info, PayResult result) {
            }

            public void onPayFail(PayInfo info, PayResult result) {
            }
        });
        // The pay call records its order in the background, so the test waits for a second new
        // action.
        await(() -> RecordSDK.getInstance().getRecordedActions().size() > first + 1);
        JSONObject order = action(first + 1);
        assertEquals("20011 g7 " + cpUid, order.getString("event_id") + " " + order.getString("game_order_id") + " " + order.getString("user_id"));

        sdk.onEvent(role, "level_clear", new JSONObject().put("stage", 5));
        // onEvent records at once, so its action is read right away at the next index.
        assertEquals("level_clear", action(first + 2).getString("event_id"));

        // The bdc channel's name is the code's blanked literal.
        sdk.onEventByNeedChannel(Collections.singletonList(""), "1001", "{\"event_id\":\"30001\",\"stage\":6}");
        JSONObject chosen = action(first + 3);
        // event_id and stage are kept as given, and the logged-in cpUid is added as user_id.
        assertEquals("30001 6 " + cpUid, chosen.getString("event_id") + " " + chosen.getInt("stage") + " " + chosen.getString("user_id"));
    }
}
