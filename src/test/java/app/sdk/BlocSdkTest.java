/*
 * Tests SdkManager's setup, signed requests, release and location reporting against a local test
 * server. Request counts and stored roles, events and locations are read back from that server.
 * Each test initialises the SDK itself, with the demo key as the one the server accepts.
 * Background work is awaited by polling the server's records, or made synchronous by running
 * AsyncTasks directly on the calling thread.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.calvero.client.api.CALVERO;

import org.jar.bloc.BaseService;
import org.jar.bloc.BlocConfig;
import org.jar.bloc.api.ApiConfig.Endpoint;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.api.response.BaseResult;
import app.api.response.ForcedUpdateResult;
import app.screenshot.ShotUtils;
import app.util.CommonUtils;
import app.util.RequestClient;
import stubserver.BlocRoutes;
import testsupport.Looping;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BlocSdkTest {

    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        CALVERO.getInstance().setConfigProperties("BlocApi=" + server.baseUrl() + "bloc/");
        CALVERO.getInstance().onApplicationCreate(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static BlocConfig config(String appKey) {
        return config(1001, appKey);
    }

    private static BlocConfig config(int serverId, String appKey) {
        BlocConfig config = new BlocConfig();
        config.setServerId(serverId);
        config.setAppKey(appKey);
        return config;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Looping.until(condition, 60000, "");
    }

    private int hits(Endpoint endpoint) {
        // Paths are counted under the "bloc/" prefix, matching the base URL configured in setUp.
        return server.hits.getOrDefault("bloc/" + endpoint.path(), 0);
    }

    @Test
    public void initRefusesConfigWithoutKeyAndFetchesConfigWithGoodOne() throws Exception {
        // Releasing first drops any config left by a previous test, so an earlier good config
        // cannot hide the refused one.
        SdkManager.release(activity);
        int roleInfo = hits(Endpoint.DEFAULT_INFO);
        SdkManager.init(activity, config(1002, null));
        // A config without an app key is refused: server id 1002 is not taken and no default-info
        // request goes out.
        assertTrue(SdkManager.getConfig().getServerId() != 1002);
        assertEquals(roleInfo, hits(Endpoint.DEFAULT_INFO));

        SdkManager.init(activity, config("bloc-demo-key"));
        waitFor(() -> CommonUtils.getEntity() != null);
        // The good key sends exactly one default-info request, and once the entity is set,
        // "gonglvspot" is enabled.
        assertEquals(roleInfo + 1, hits(Endpoint.DEFAULT_INFO));
        assertTrue(SdkManager.isFeatureEnabled(activity, "gonglvspot"));
    }

    @Test
    public void roleUploadAndEventReachServerSigned() throws Exception {
        SdkManager.init(activity, config("bloc-demo-key"));
        SdkManager.getEventBuilder(activity).setSlot(3, "S3").setName("Ann").setLabel("r7").addExtra("uid", "u7");
        List<ForcedUpdateResult> results = new ArrayList<>();
        // The uploaded role is stored by the server under "serverId/uid", here "1001/u7".
        SdkManager.runOnUiThreadWithCallback(activity, results::add);
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0).isSuccess());
        assertEquals("r7", BlocRoutes.roles.get("1001/u7").get("role_id"));

        int events = BlocRoutes.events.size();
        CommonUtils.reportEvent("float_shrink", "1");
        waitFor(() -> BlocRoutes.events.size() > events);
        // The server records an event as the server id followed by type=value.
        assertEquals("1001 float_shrink=1", BlocRoutes.events.get(events));
    }

    @Test
    public void wrongKeyIsRefusedByServer() throws Exception {
        SdkManager.init(activity, config("not-the-key"));
        // With the wrong key, the request is still answered, but with success false and "bad
        // sign". Setting the demo key through ShotUtils makes the same request succeed, so the key
        // is read when the request is signed.
        BaseResult result = new RequestClient(activity).request(BaseResult.class, Endpoint.REPORT_EVENT.url(), 1, "type", "t", "value", "1");
        assertNotNull(result);
        assertFalse(result.isSuccess());
        assertEquals("bad sign", result.getMessage());
        ShotUtils.setAppKey("bloc-demo-key");
        assertTrue(new RequestClient(activity).request(BaseResult.class, Endpoint.REPORT_EVENT.url(), 1, "type", "t", "value", "1").isSuccess());
    }

    @Test
    public void releaseEndsReceiverAndCaches() throws Exception {
        SdkManager.init(activity, config("bloc-demo-key"));
        SdkManager.initReceiver(activity);
        waitFor(() -> CommonUtils.getEntity() != null);
        SdkManager.release(activity);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("org.jar.bloc")).isEmpty());
        assertNull(CommonUtils.getEntity());
        assertFalse(SdkManager.isFeatureEnabled(activity, "gonglvspot"));
        // The SDK's tasks run at once, so a sent event would be kept before reportEvent returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        int events = BlocRoutes.events.size();
        CommonUtils.reportEvent("late", "1");
        // An unchanged count under the synchronous executor shows that release stops the report
        // rather than delaying it.
        assertEquals(events, BlocRoutes.events.size());
        SdkManager.release(activity);
    }

    @Test
    public void lbsServiceReportsLastKnownLocationOnlyWithPermission() throws Exception {
        SdkManager.init(activity, config("bloc-demo-key"));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.1372);
        fix.setLongitude(11.5756);
        ShadowLocationManager location = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        location.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // The SDK's tasks run at once: what the service sends is kept before it stops.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        int locations = BlocRoutes.locations.size();
        // Without the coarse location permission nothing is sent, even though the provider is
        // enabled and holds a fix.
        runLbsService();
        assertEquals(locations, BlocRoutes.locations.size());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        runLbsService();
        // 48.1372 and 11.5756 are sent with five decimals after the server id.
        assertEquals(List.of("1001 48.13720,11.57560"), BlocRoutes.locations.subList(locations, BlocRoutes.locations.size()));

        // A device whose language writes a decimal comma sends the same fix.
        Locale language = Locale.getDefault();
        // Under Locale.GERMANY a locale-sensitive format would give "48,13720"; the expected dots
        // show the default locale is not used, and finally restores it for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            runLbsService();
        } finally {
            Locale.setDefault(language);
        }
        assertEquals("1001 48.13720,11.57560", BlocRoutes.locations.get(BlocRoutes.locations.size() - 1));
    }

    /** The game's startLbsService, then the started service run as the system runs it. */
    private void runLbsService() {
        SdkManager.startLbsService(activity);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric does not run started services, so BaseService is built from the recorded
        // intent and driven through create, one start command and destroy.
        Robolectric.buildService(BaseService.class, started).create().startCommand(0, 1).destroy();
    }
}
