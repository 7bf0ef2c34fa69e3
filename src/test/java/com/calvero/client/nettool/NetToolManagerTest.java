/*
 * Exercises the network diagnosis against a local StubServer: a manual check started by the game,
 * the SDK's automatic check after a failed request, and the log upload. setUp points the SDK at
 * the server, gives it an active Wi-Fi network, fetches switch info until the net monitor switch
 * is on, and resets the last auto check time, because NetToolManager is a process-wide singleton.
 * The tests then read results from three places: the server's NetRoutes record of uploaded files
 * and report lines, the report files left on the device, and the static flags that show whether a
 * manual, SDK or game auto check is running.
 */
package com.calvero.client.nettool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.entity.NetMonitorInfo;
import com.calvero.client.hero.inner.HeroUtil;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.okhttp.BaseModel;
import com.calvero.common.utils.DeviceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import evrovia.ReportFileUtil;
import request.SwitchUtil;
import storage.FileHelper;
import stubserver.NetRoutes;
import testsupport.Looping;
import stubserver.StubServer;
import upload.LogUploader;

/**
 * The network diagnosis as the game and the request layer drive it, against the stand-in server:
 * the manual check with its report and cooldown, the SDK's own check after a failed request, and
 * the FAQ log upload.
 */
@RunWith(RobolectricTestRunner.class)
public class NetToolManagerTest {
    private StubServer server;
    private Context context;
    private Activity activity;

    /**
     * Polls for up to 60000 ms with no extra failure message.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        Looping.until(done, 60000, "");
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        CALVERO.getInstance().setConfigProperties("SafeApi=" + server.baseUrl());
        context = RuntimeEnvironment.getApplication();
        CALVERO.getInstance().onApplicationCreate(context);
        // A Wi-Fi network with its type name, as on a device (Robolectric's default has none).
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection because the shadow factory takes none, and the
        // report's networkType is expected to read WIFI from it.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // The net monitor switch comes from the server, as after the channel's init.
        HeroUtil.getSwitchInfo(context);
        await(() -> SwitchUtil.getSwitchInfo(context).getNetMonitorSwitchDefault());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager is process-wide: no auto check in the last 10 s.
        ReflectionHelpers.setField(NetToolManager.getInstance(), "lastAutoCheckTime", 0L);
    }

    /**
     * Joins the text of every report file and splits it into lines, one JSON report per line; with
     * no files the result is a single empty string, not an empty list.
     */
    private List<String> deviceReports() {
        List<File> files = FileHelper.listFiles(context, ReportFileUtil.reportDirName);
        StringBuilder text = new StringBuilder();
        for (File file : files) {
            text.append(FileHelper.readText(file));
        }
        return java.util.Arrays.asList(text.toString().trim().split("\\R"));
    }

    @Test
    public void manualCheckUploadsItsReportAndRefusesAnotherWithinTwoMinutes() throws Exception {
        NetMonitorInfo info = new NetMonitorInfo();
        Map<String, String> domains = new HashMap<>();
        domains.put("localhost", "game");
        domains.put("127.0.0.2", "login");
        info.setDomains(domains);
        // A slow CDN: the IP lookup, started with the check, is in before the report is written.
        info.setCdnUrl(server.baseUrl() + "cdn/pack.bin?size=4096&wait=500");
        info.setRoleId("r7");
        // The wait below ends only when an upload has pushed the server's file count past this
        // value and the manual flag has cleared.
        int before = NetRoutes.get().fileCount();

        CALVERO.getInstance().startNetTool(activity, info);
        await(() -> NetRoutes.get().fileCount() > before && !NetToolManager.manualChecking);

        List<String> lines = NetRoutes.get().reportLines();
        // The newest line is this check's report.
        JSONObject report = new JSONObject(lines.get(lines.size() - 1));
        assertEquals(StoreConfig.CP_MANUAL, report.getString("reportFromType"));
        assertEquals("r7", report.getString("roleId"));
        assertEquals("127.0.0.1", report.getString("IP"));
        assertEquals(DeviceUtil.getDeviceId(context), report.getString("deviceId"));
        assertEquals("WIFI", report.getString("networkType"));
        JSONObject ping = report.getJSONObject("info").getJSONObject("localhost").getJSONObject(StoreConfig.PING_PHASE);
        // No /system/bin/ping here: the ping is recorded with an empty (failed) result.
        assertEquals("", ping.getString("result"));
        assertTrue(report.getJSONObject("info").getJSONObject("127.0.0.2").has(StoreConfig.TRACE_PHASE));
        // The CDN phase reports averageSpeed as a KB/s string, measured on the 4096-byte download
        // served with a 500 ms delay.
        assertTrue(report.getJSONObject(StoreConfig.CDN_PHASE).getString("averageSpeed").endsWith("KB/s"));
        assertEquals("The network report was uploaded.", ShadowToast.getTextOfLatestToast());

        // A second manual check within two minutes is refused with a toast after one main-looper
        // step, and manualChecking stays false.
        CALVERO.getInstance().startNetTool(activity, info);
        ShadowLooper.idleMainLooper();
        assertEquals("A network check just ran; please try again in two minutes.", ShadowToast.getTextOfLatestToast());
        assertFalse(NetToolManager.manualChecking);
    }

    @Test
    public void autoCheckAfterAFailedRequestRunsOnce() throws Exception {
        // SafeApi now points at an address where the request fails, so onFailure fires and the
        // SDK's own check follows.
        CALVERO.getInstance().setConfigProperties("SafeApi=http://127.0.0.1:9/");
        AtomicInteger failures = new AtomicInteger();
        BaseCallback failed = new BaseCallback(context, false) {
            @Override
            protected void onSuccess(org.json.JSONObject responseData) {
            }

            @Override
            public void onFailure(int errorCode, String responseMsg) {
                failures.incrementAndGet();
            }
        };

        new BaseModel().get("uout/common/token/check", null, failed);
        // The first failure's check must have written its report and finished uploading before the
        // second request, so that request fails within the 10 s between auto checks.
        await(() -> failures.get() == 1 && FileHelper.listFiles(context, ReportFileUtil.reportDirName).size() > 0
                && !ReportFileUtil.uploading);
        new BaseModel().get("uout/common/token/check", null, failed);
        await(() -> failures.get() == 2);
        // The second failure's check is refused in the same main-thread step that reports it.
        assertFalse(NetToolManager.sdkAutoChecking);

        List<String> reports = deviceReports();
        // Only one report stays on the device, of type SDK_AUTO, which shows that the second
        // failure started no check.
        assertEquals(1, reports.size());
        assertEquals(StoreConfig.SDK_AUTO, new JSONObject(reports.get(0)).getString("reportFromType"));
    }

    @Test
    public void sdkAutoCheckWaitsForTheGamesAutoCheckWhoseReportStaysItsOwn() throws Exception {
        NetToolManager manager = NetToolManager.getInstance();
        NetMonitorInfo info = new NetMonitorInfo();
        info.setAuto(true);
        Map<String, String> domains = new HashMap<>();
        domains.put("localhost", "game");
        info.setDomains(domains);
        info.setRoleId("r8");
        int before = NetRoutes.get().fileCount();

        // The game's check cannot finish while this holds the manager, so it is still running when,
        // past the 10 s between auto checks, a failed request asks for the SDK's check.
        synchronized (manager) {
            CALVERO.getInstance().startNetTool(activity, info);
            assertTrue(NetToolManager.cpAutoChecking);
            // Resetting lastAutoCheckTime after the game's check has started leaves that running
            // check as the only reason to refuse the SDK's.
            ReflectionHelpers.setField(manager, "lastAutoCheckTime", 0L);
            manager.checkNetSdkAuto(context);
            assertFalse(NetToolManager.sdkAutoChecking);
        }
        // Once the lock is released the game's check completes and uploads, and its report keeps
        // CP_AUTO and role r8 rather than the SDK's type.
        await(() -> NetRoutes.get().fileCount() > before && !NetToolManager.cpAutoChecking);

        List<String> lines = NetRoutes.get().reportLines();
        JSONObject report = new JSONObject(lines.get(lines.size() - 1));
        assertEquals(StoreConfig.CP_AUTO + " r8", report.getString("reportFromType") + " " + report.getString("roleId"));
        assertTrue(report.getJSONObject("info").has("localhost"));
    }

    @Test
    public void logUploadSendsTheReportsThenTheQuestionMessage() throws Exception {
        ReportFileUtil.init(context);
        // As LogUploader does while it sends: a late successful response to one of setUp's
        // requests would otherwise have uploadNextTime send this report too.
        ReportFileUtil.uploading = true;
        AtomicInteger written = new AtomicInteger();
        // The write happens off the test thread and runs the callback when done, which is counted
        // here to know the file exists.
        ReportFileUtil.writeLogAsync("{\"reportFromType\":\"sdkAuto\"}", written::incrementAndGet);
        await(() -> written.get() == 1);
        int before = NetRoutes.get().fileCount();

        LogUploader.uploadLog(activity, "q5", "m6");
        // The question and message ids arrive together as q5/m6, which the server records after
        // the reports.
        await(() -> NetRoutes.get().messages().contains("q5/m6"));

        // Exactly one more file reached the server, holding the written line unchanged, and the
        // local report files are removed after the upload.
        assertEquals(before + 1, NetRoutes.get().fileCount());
        List<String> lines = NetRoutes.get().reportLines();
        assertEquals("{\"reportFromType\":\"sdkAuto\"}", lines.get(lines.size() - 1));
        await(() -> FileHelper.listFiles(context, ReportFileUtil.reportDirName).isEmpty());
    }
}
