/*
 * Runs network diagnostics as one shared instance: it pings a set of hosts, traceroutes some or
 * all of them, may time a CDN download, and writes the collected JSON report to a file that is
 * then uploaded. Four check types exist (CP auto, CP manual, SDK auto and SDK manual), and static
 * volatile flags keep them from overlapping, while stored preferences cap auto checks per time
 * window. Each domain runs as a FutureTask on a shared pool, two CountDownLatch objects order the
 * ping and trace phases, and the task that counts the last latch down moves on to the CDN step or
 * finishCheck. Manual checks show a progress dialog fed through publishProgress, and the
 * background run waits until the upload result or the dialog's close clears manualChecking.
 */
package com.calvero.client.nettool;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callback.IpResultCallback;

import com.calvero.client.api.INetTool;
import com.calvero.client.api.CALVERO;
import com.calvero.client.api.entity.NetMonitorInfo;
import com.calvero.client.api.utils.LogUtil;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.common.nettool.TraceRoute;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.okhttp.DownloadListener;
import com.calvero.common.okhttp.OkHttpManager;
import com.calvero.common.utils.AppContextHolder;
import com.calvero.common.utils.DeviceUtil;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.LogUtil2;
import com.calvero.common.utils.NetworkUtils;
import com.calvero.common.utils.ViewUtil;

import app.config.ApiUrls;
import app.config.SdkConstants;
import app.config.SdkStateHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import evrovia.IpUtil;
import evrovia.LogUploadUtil;
import evrovia.PingUtil;
import evrovia.ReportFileUtil;
import evrovia.ReportJsonUtil;
import prefs.PreferenceUtil;
import service.CommonService;
import com.calvero.client.nettool.TraceRouteCallback;
import trace.TraceRouteResult;
import ui.CommonDialog;
import ui.MessageUtil;

/**
 * All check types share one report (resultJson), one dialog and one set of busy flags, because
 * getInstance hands out a single object; that is why every end path below clears the flags.
 */
public class NetToolManager extends LDNetAsyncTaskEx<String, String, String> implements IpResultCallback, INetTool {
    private static final String TAG = "[NetToolManager]";
    /**
     * Busy flags are static and volatile so pool threads, trace callbacks and the UI thread see
     * each change; each is set when its check starts and cleared in finishCheck, in the upload
     * handling in onProgressUpdate, in cancelChecks or in the exception paths.
     */
    public static volatile boolean sdkAutoChecking = false;
    public static volatile boolean cpAutoChecking = false;
    public static volatile boolean manualChecking = false;
    public static volatile boolean checkPaused = false;
    public static volatile long maxAutoChecksPerWindow = 3;
    public static volatile long autoCheckWindowMillis = 5 * 60 * 1000;
    /**
     * Two minutes (120000 ms) between manual checks, measured by isManualTooClose from
     * lastManualCheckTime.
     */
    private static volatile long manualCheckCooldownMillis = 2 * 60 * 1000;
    private static volatile NetToolManager instance = null;
    private volatile long lastManualCheckTime = 0;
    /**
     * Passed to PingUtil.execCommand as the separator for the ping output.
     */
    private static String resultSeparator = "|$|";
    /**
     * One ping per domain with a 5000 ms timeout; the same timeout bounds the wait of manual
     * checks on traceLatch.
     */
    private static int pingCount = 1;
    private static int pingTimeoutMillis = 5 * 1000;
    /**
     * Auto checks send a domain to traceroute when its parsed loss is above this value.
     */
    private static float maxPacketLossPercent = 60;
    /**
     * Rebuilt on each call to buildDeviceDomains or buildRegionDomains, and the returned map is
     * merged into the check's domain map.
     */
    private static Map<String, String> sdkDomains;
    private static Map<String, String> cpDomains;

    /**
     * Report of the current check: startCheck replaces it, writeBaseInfo, writeDeviceNetInfo and
     * the IP callbacks fill it, the per-domain records go in under "info" and the CDN record is
     * added, then finishCheck serializes it.
     */
    private JSONObject resultJson = null;
    /**
     * Progress share of the ping phase and also of the trace phase; each domain adds maxProgress /
     * totalCount by integer division, so 3 domains add 10 each (30 per phase) and 7 add 4 each
     * (28).
     */
    private int maxProgress = 30;
    /**
     * NetMonitorInfo of the last CP auto check that started, which isSameDomains compares against.
     */
    private NetMonitorInfo currentCpInfo;
    /**
     * Futures of the per-domain tasks, which cancelChecks cancels and clears when a manual check
     * is aborted.
     */
    private List<FutureTask> checkTasks = new ArrayList<FutureTask>();
    /**
     * Null until showCheckDialog runs; onProgressUpdate leaves the bar alone while it is null.
     */
    private ProgressBar progressBar;
    private TextView progressText;
    private CommonDialog checkDialog;
    public String reportType;
    /**
     * In-memory time of the last auto request that got past the first tests in canAutoCheck;
     * unlike the stored window, it is not kept across process restarts.
     */
    private long lastAutoCheckTime = 0;
    private Context appContext;
    /**
     * 10000 ms minimum between auto check requests.
     */
    private long autoCheckMinIntervalMillis = 10 * 1000;

    /**
     * Set through setNetMonitorInfo and used only by checkNetSdkManual.
     */
    private volatile NetMonitorInfo netMonitorInfo;
    /**
     * Stored by checkNetSdkManual and sent by afterUpload once an SDK manual check's upload ends.
     */
    private volatile String uploadKey;
    private volatile String uploadValue;

    private NetToolManager() {

    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first read see a fully built
     * object, and the lock lets only one thread construct it.
     */
    public static NetToolManager getInstance() {
        if (instance == null) {
            synchronized (NetToolManager.class) {
                if (instance == null) {
                    instance = new NetToolManager();
                }
            }
        }
        return instance;
    }

    @Override
    protected String doInBackground(String... strings) {
        // A cancelled run returns at once and skips the wait below.
        if (isCancelled()) {
            return "";
        }
        // A manual check runs on other threads until its upload result or the dialog's close
        // clears manualChecking; the run, and so onPostExecute, waits for that.
        try {
            while (manualChecking && !isCancelled()) {
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
        }
        return "";
    }


    @Override
    protected void onPostExecute(String aVoid) {
        if (isCancelled()) {
            return;
        }
        super.onPostExecute(aVoid);
        cancelChecks();
    }

    @Override
    protected void onCancelled() {
        cancelChecks();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (isCancelled()) {
            return;
        }
        super.onProgressUpdate(values);
        // values[2] is what traceLatch still awaits, so 0 means the last ping is in and the text
        // switches to the traceroute step.
        if (StoreConfig.PING_PHASE.equals(values[0])) {
            LogUtil2.info(TAG, "onProgressUpdate values :" + Integer.parseInt(values[1]));
            if (progressBar != null) {
                progressBar.setProgress(progressBar.getProgress() + Integer.parseInt(values[1]));
                if (Integer.parseInt(values[2]) == 0) {
                    progressText.setText(RUtil.getString(appContext, "net_monitor_dialog_traceroute"));
                }
            }
        } else if (StoreConfig.TRACE_PHASE.equals(values[0])) {
            // values[2] is what pingLatch still awaits after this trace, so 0 marks the last trace
            // and the text switches to the CDN step.
            if (progressBar != null) {
                progressBar.setProgress(progressBar.getProgress() + Integer.parseInt(values[1]));
                if (Integer.parseInt(values[2]) == 0) {
                    progressText.setText(RUtil.getString(appContext, "net_monitor_dialog_cdn"));
                }
            }
        } else if (StoreConfig.CDN_PHASE.equals(values[0])) {
            // Sets an absolute position past the 60 that ping and trace already gave;
            // finishDownload sends 30, which puts the bar at 90 and switches the text to the
            // upload step.
            if (progressBar != null) {
                progressBar.setProgress(60 + Integer.parseInt(values[1]));
                if (Integer.parseInt(values[1]) == 30) {
                    progressText.setText(RUtil.getString(appContext, "net_monitor_dialog_upload_report"));
                }
            }
        } else if (StoreConfig.UPLOAD_PHASE.equals(values[0])) {
            // Code 200 comes from a successful upload and 300 from a failed one or from
            // finishCheck while another upload runs; the toast needs the context to be an
            // Activity.
            if (progressBar != null) {
                progressBar.setProgress(100);
                String resultCode = values[2];
                if (!TextUtils.isEmpty(resultCode)) {
                    int code = Integer.parseInt(resultCode);
                    if (appContext != null && appContext instanceof Activity) {
                        if (code == 200) {
                            MessageUtil.showToast((Activity) appContext, RUtil.getString(appContext, "net_monitor_dialog_upload_report_success"));
                        } else if (code == 300) {
                            MessageUtil.showToast((Activity) appContext, RUtil.getString(appContext, "net_monitor_dialog_upload_report_failed"));
                        }
                    }
                }

            }

            // Dismissing here and clearing manualChecking ends the wait loop in doInBackground;
            // this happens only while the dialog still exists.
            if (checkDialog != null && manualChecking) {
                checkDialog.dismiss();
                manualChecking = false;
                checkDialog = null;
            }
        }
    }


    /**
     * A context that is not an Activity throws ClassCastException, which is caught and printed, so
     * the check then goes on without a dialog.
     */
    public void showDialogOnUiThread(Context context) {
        try {
            ((Activity) context).runOnUiThread(() -> {
                showCheckDialog(context);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * resultJson is replaced before the IP lookup starts, so the IP callbacks write into the new
     * report; info is a separate object that collects the per-domain records and joins the report
     * under "info" when the last domain finishes.
     */
    public void startCheck(Context context, String checkType, NetMonitorInfo netMonitorInfo, Map<String, String> urls) {
        LogUtil2.info(TAG, "Start check network.", checkType);
        resultJson = new JSONObject();
        JSONObject info = new JSONObject();
        // Starts the background run, whose end later calls cancelChecks through onPostExecute.
        execute();
        // The callback is registered before the lookup starts, so onIpResult or onIpFailed always
        // lands in this check's resultJson.
        IpUtil.setCallback(this);
        ReportFileUtil.init(context);
        IpUtil.startGetIp();
        writeBaseInfo(context, checkType, netMonitorInfo, resultJson);
        writeDeviceNetInfo(context);
        doCheckNet(checkType, netMonitorInfo, urls, info);

    }

    @Override
    public void startNetTool(Context context, NetMonitorInfo netMonitorInfo) {
        if (netMonitorInfo == null) {
            LogUtil2.error(TAG, "startNetTool:netMonitorInfo is null!");
            return;
        }
        this.appContext = context;
        if (netMonitorInfo.isAuto()) {
            startCpAutoCheck(context, netMonitorInfo);
        } else {
            startManualCheck(context, netMonitorInfo, StoreConfig.CP_MANUAL);
        }
    }

    public void startCpAutoCheck(Context context, NetMonitorInfo netMonitorInfo) {
        // canAutoCheck looks up the switch with the CP's areaId, and it updates the throttle
        // timestamps even when the busy test below then refuses the check.
        if (!canAutoCheck(context, netMonitorInfo.getAreaId())) {
            LogUtil.i(TAG, "startCheckNetCpAuto:it can NOT check net again in 5 min.");
            return;
        }

        Map<String, String> domains = netMonitorInfo.getDomains();
        if (domains == null) {
            LogUtil.w(TAG, "CP Urls is Null!");
            domains = new HashMap<>();
        }
        // The region host is merged into the CP's map, so the set that is compared and checked
        // holds one region host besides the CP hosts.
        domains.putAll(buildRegionDomains());

        // Only an identical domain set is dropped while a CP auto check runs; a different set
        // starts another check. None starts while the SDK auto check runs: both write one report.
        if (sdkAutoChecking || cpAutoChecking && isSameDomains(domains)) {
            LogUtil2.warn(TAG, "CP Auto is checking...");
            return;
        }

        // The flag, the current info and the stored count are all set before the check starts, so
        // a second call during the run sees cpAutoChecking set.
        cpAutoChecking = true;
        currentCpInfo = netMonitorInfo;
        recordAutoCheckStart(context);
        startCheck(context, StoreConfig.CP_AUTO, netMonitorInfo, domains);
    }

    /**
     * Uses Map.equals, so order does not matter but both the hosts and their tag values must
     * match; with no earlier CP info, or one whose domains are null, any set counts as new.
     */
    private boolean isSameDomains(Map<String, String> domains) {
        if (currentCpInfo != null) {
            Map<String, String> urls = currentCpInfo.getDomains();
            if (urls != null && urls.equals(domains)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refusals come in this order: no network (with a toast), null info, switch off, a manual
     * check already running, then the two-minute cooldown (with a toast).
     */
    private void startManualCheck(Context context, NetMonitorInfo netMonitorInfo, String checkType) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            MessageUtil.showToast((Activity) context, RUtil.getString(context, "string_network_error_toast"));
            return;
        }
        if (netMonitorInfo == null) {
            LogUtil2.error(TAG, "startCheckNetManual is null!");
            return;
        }
        if (!isNetMonitorEnabled(context, netMonitorInfo.getAreaId())) {
            LogUtil2.warn(TAG, "startCheckNetManual switch is off.");
            return;
        }
        if (manualChecking) {
            LogUtil2.warn(TAG, "manual is checking...");
            return;
        }

        if (isManualTooClose(context)) {
            return;
        }

        // The flag is set before the dialog is posted, so a second tap during setup is refused
        // above, and canAutoCheck blocks auto checks until it clears.
        manualChecking = true;
        showDialogOnUiThread(context);

        Map<String, String> urls = netMonitorInfo.getDomains();
        if (urls == null) {
            urls = new HashMap<>();
        }
        //add default domain
        urls.putAll(buildDeviceDomains());
        // Manual checks cover the CP's domains plus the SDK API host and the region host; if a CP
        // domain equals one of these, putAll leaves the tag set here.
        urls.putAll(buildRegionDomains());
        startCheck(context, checkType, netMonitorInfo, urls);
    }

    @Override
    public void checkNetSdkAuto(Context context) {
        this.appContext = context;
        if (!canAutoCheck(context, SdkConstants.ALL_SCOPE)) {
            return;
        }

        // A running CP auto check writes the same report, so the SDK check waits for its end too.
        if (sdkAutoChecking || cpAutoChecking) {
            LogUtil2.warn(TAG, "Sdk Auto checking...");
            return;
        }
        sdkAutoChecking = true;
        recordAutoCheckStart(context);
        // Only the SDK API host is checked, without the region host.
        startCheck(context, StoreConfig.SDK_AUTO, null, buildDeviceDomains());

    }

    @Override
    public void checkNetSdkManual(Context context, String key, String value) {
        this.appContext = context;
        this.uploadKey = key;
        this.uploadValue = value;
        startManualCheck(context, netMonitorInfo, StoreConfig.SDK_MANUAL);
    }

    @Override
    public void setNetMonitorInfo(NetMonitorInfo netMonitorInfo) {
        this.netMonitorInfo = netMonitorInfo;
    }

    /**
     * Tests run in order: network, switch, a running manual check, the 10000 ms in-memory
     * throttle, then the stored count. With the defaults, auto checks at 0 s, 60 s and 120 s store
     * counts 1 to 3, and one at 200 s finds 3 and is refused. One at 310 s is outside the window,
     * so the count is reset to 0 here and recordAutoCheckStart makes it 1 and starts a new window.
     */
    private boolean canAutoCheck(Context context, String areaId) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return false;
        }

        if (!isNetMonitorEnabled(context, areaId)) {
            return false;
        }

        if (manualChecking) {
            LogUtil2.warn(TAG, "manual checking...");
            return false;
        }
        long now = System.currentTimeMillis();
        if ((now - lastAutoCheckTime) < autoCheckMinIntervalMillis) {
            LogUtil2.warn(TAG, "isCanAutoCheck: you click too fast.");
            return false;
        }
        // Stamped before the window test, so a request that the count below refuses still delays
        // the next one by 10000 ms.
        lastAutoCheckTime = System.currentTimeMillis();

        //check if time is in the same period
        long lastCheckTime = PreferenceUtil.getLong(context, StoreConfig.LAST_CHECK_TIME_KEY, 0L, StoreConfig.PREF_NAME);
        // The stored window starts at the first auto check in it and lasts autoCheckWindowMillis
        // (300000 ms). Inside it, the check is refused once the stored count reaches
        // maxAutoChecksPerWindow.
        if ((System.currentTimeMillis() - lastCheckTime) < autoCheckWindowMillis) {
            long count = PreferenceUtil.getLong(context, StoreConfig.CHECK_COUNT_KEY, 0L, StoreConfig.PREF_NAME);

            //check if there were as many auto checks as allowed in this period
            if (count >= maxAutoChecksPerWindow) {
                LogUtil.i(TAG, "checkNetSdkAuto:it can NOT check net again in 5 min.");
                return false;
            }
        } else {
            sdkAutoChecking = false;
            PreferenceUtil.putLong(context, StoreConfig.CHECK_COUNT_KEY, 0L, StoreConfig.PREF_NAME);
        }
        return true;
    }

    /**
     * Maps the host of the SDK API URL to the SDK tag; an empty host gives an empty map.
     */
    private Map<String, String> buildDeviceDomains() {
        sdkDomains = new HashMap<>();
        String sdkDomain = PingUtil.extractHost(ApiUrls.getSafeApiUrl());
        if (!TextUtils.isEmpty(sdkDomain)) {
            sdkDomains.put(sdkDomain, StoreConfig.SDK_DOMAIN_TAG);
        }
        return sdkDomains;
    }

    /**
     * Holds exactly one region host, chosen by PlatInfo.isCn.
     */
    private Map<String, String> buildRegionDomains() {
        cpDomains = new HashMap<>();
        if (PlatInfo.isCn()) {
            cpDomains.put(StoreConfig.CN_DOMAIN, StoreConfig.CN_REGION_TAG);
        } else {
            cpDomains.put(StoreConfig.GLOBAL_DOMAIN, StoreConfig.GLOBAL_REGION_TAG);
        }
        return cpDomains;
    }

    /**
     * The switch comes from CommonService for the given area id; SDK-level calls pass ALL_SCOPE.
     */
    private boolean isNetMonitorEnabled(Context context, String areaId) {
        boolean isEnable = new CommonService().isSwitchEnabledAlt(context, areaId);
        if (!isEnable) {
            LogUtil2.warn(TAG, "open net monitor is off.");
            return false;
        }
        return true;
    }

    /**
     * Example: last manual check at 0 s and a new request at 90 s give 90000 < 120000, so the
     * toast shows and true is returned. The timestamp stays at 0, so a request at 120 s passes and
     * becomes the new reference.
     */
    private boolean isManualTooClose(Context context) {
        if (System.currentTimeMillis() - lastManualCheckTime < manualCheckCooldownMillis) {
            MessageUtil.showToast((Activity) context, RUtil.getString(context, "net_monitor_manual_too_close"));
            return true;
        }
        lastManualCheckTime = System.currentTimeMillis();
        return false;
    }

    /**
     * The window start is written only when the count becomes 1, so the window runs from the first
     * check in it rather than the latest; canAutoCheck resets the count once the window has
     * passed.
     */
    private void recordAutoCheckStart(Context context) {
        long count = PreferenceUtil.getLong(context, StoreConfig.CHECK_COUNT_KEY, 0L, StoreConfig.PREF_NAME);
        count += 1;
        PreferenceUtil.putLong(context, StoreConfig.CHECK_COUNT_KEY, count, StoreConfig.PREF_NAME);
        if (count == 1) {
            PreferenceUtil.putLong(context, StoreConfig.LAST_CHECK_TIME_KEY, System.currentTimeMillis(), StoreConfig.PREF_NAME);
        }
    }

    /**
     * Pings every domain on the shared pool. Manual checks trace every domain afterwards,
     * auto checks only trace domains whose ping failed or lost too many packets.
     */
    private void doCheckNet(String checkType, NetMonitorInfo netMonitorInfo, Map<String, String> urls, JSONObject info) {
        LogUtil2.info(TAG, "start to doCheckNet :", checkType);
        if (urls == null) {
            LogUtil2.error(TAG, "doCheckNet: url can NOT be null!");
            return;
        }

        try {
            Set<String> domains = urls.keySet();
            int totalCount = domains.size();
            AtomicInteger doneCount = new AtomicInteger();
            // pingLatch counts the domains whose final record is in: after the ping for auto
            // checks that pass it, and after the traceroute otherwise. traceLatch, used only by
            // manual checks, holds each trace back until the pings finish.
            CountDownLatch pingLatch = new CountDownLatch(totalCount);
            CountDownLatch traceLatch = new CountDownLatch(totalCount);

            for (String domainName : domains) {
                Callable<Void> task = new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        try {
                            JSONObject record = new JSONObject();
                            JSONObject pingResult = buildPingResult(urls.get(domainName), domainName);
                            ReportJsonUtil.putJsonObjectIfAbsent(record, StoreConfig.PING_PHASE, pingResult);
                            if (StoreConfig.SDK_AUTO.equals(checkType) || StoreConfig.CP_AUTO.equals(checkType)) {
                                float packetLossRate = PingUtil.parsePacketLoss(JsonUtils.getString(pingResult, "result"));

                                // A loss rate of -1 or above maxPacketLossPercent sends the domain to
                                // traceroute. That path counts pingLatch down from the trace
                                // callback instead of here, so each domain counts down exactly
                                // once on one path or the other.
                                if (packetLossRate == -1 || packetLossRate > maxPacketLossPercent) {
                                    startTraceRoute(checkType, urls.get(domainName), domainName, record, doneCount.get(), pingLatch, netMonitorInfo, info);
                                    return null;
                                }

                                // Only the task that sees zero publishes the collected info and
                                // finishes the check; the domains' records go into info under the
                                // same lock, as pool threads finish together.
                                boolean last;
                                synchronized (pingLatch) {
                                    ReportJsonUtil.putJsonObjectIfAbsent(info, domainName, record);
                                    pingLatch.countDown();
                                    last = pingLatch.getCount() == 0;
                                }
                                if (last) {
                                    LogUtil2.info(TAG, "ping finish.", checkType);
                                    ViewUtil.getInstance().release();
                                    ReportJsonUtil.putJsonObjectIfAbsent(resultJson, "info", info);
                                    finishCheck(checkType);
                                }
                                return null;
                            }

                            //else start trace route
                            traceLatch.countDown();

                            LogUtil2.info(TAG, "count = " + traceLatch.getCount());
                            doneCount.getAndIncrement();
                            // Sends this domain's share and the number of pings still outstanding;
                            // onProgressUpdate switches the text when that number reaches 0.
                            publishProgress(new String[]{StoreConfig.PING_PHASE, maxProgress / totalCount + "", traceLatch.getCount() + ""});
                            // Waits until every domain's ping has counted down or 5000 ms pass, so
                            // a ping still running after that time does not hold back the other
                            // domains' traces.
                            traceLatch.await(pingTimeoutMillis, TimeUnit.MILLISECONDS);
                            ViewUtil.getInstance().release();
                            // reportTraceResult divides maxProgress by this count for each manual
                            // trace's progress share.
                            startTraceRoute(checkType, urls.get(domainName), domainName, record, totalCount, pingLatch, netMonitorInfo, info);

                        } catch (InterruptedException ex) {

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return null;

                    }
                };

                // Each task is kept in checkTasks so cancelChecks can stop it, then runs on the
                // ViewUtil pool.
                FutureTask futureTask = new FutureTask<Void>(task);
                checkTasks.add(futureTask);
                ViewUtil.getInstance().execute(futureTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like buildPingResult, the trace record stores the map's value for this host as "domainName"
     * and the host as "domain"; the callback completes it and counts pingLatch down.
     */
    private void startTraceRoute(String checkType, String url, String domainName, JSONObject resultRecord, int totalCount, CountDownLatch pingLatch, NetMonitorInfo netMonitorInfo, JSONObject info) {
        LogUtil2.info(TAG, "startTraceRoute...");
        LogUtil2.debug(TAG, "Traceroute url:", domainName);
        try {
            JSONObject record = new JSONObject();
            ReportJsonUtil.putJsonValue(record, "startTime", ReportFileUtil.currentTimeMillis());
            ReportJsonUtil.putJsonValue(record, "domainName", url);
            ReportJsonUtil.putJsonValue(record, "domain", domainName);
            // The callback gets this trace record, the domain's record holding its ping, the
            // shared pingLatch and the shared info object that the domain's entry goes into.
            TraceRoute.INSTANCE.traceRoute(domainName, true, new DomainTraceRouteCallback(checkType, domainName, record, resultRecord, totalCount, pingLatch, netMonitorInfo, info));
        } catch (Exception e) {
            LogUtil2.error(TAG, "startTraceRoute error.", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Static nested class, so it reaches the manager only through getInstance(); one instance
     * serves one domain's traceroute.
     */
    private static class DomainTraceRouteCallback implements TraceRouteCallback {
        private String url;
        private JSONObject traceRecord;
        private JSONObject resultRecord;
        private CountDownLatch latch;
        private String checkType;
        private int totalCount;
        private NetMonitorInfo info;
        private JSONObject parentRecord;

        public DomainTraceRouteCallback(String checkType, String url, JSONObject traceRecord, JSONObject resultRecord, int totalCount, CountDownLatch latch, NetMonitorInfo info, JSONObject parentRecord) {
            this.url = url;
            this.traceRecord = traceRecord;
            this.resultRecord = resultRecord;
            this.latch = latch;
            this.checkType = checkType;
            this.totalCount = totalCount;
            this.info = info;
            this.parentRecord = parentRecord;
        }

        /**
         * countDown comes once this domain's record is in and before getCount below, so getCount
         * already includes this domain; only the trace that brings the count to zero goes on.
         */
        private void reportTraceResult(String result) {
            try {
                ReportJsonUtil.putJsonValue(traceRecord, "result", result);//End of traceroute
                ReportJsonUtil.putJsonValue(traceRecord, "endTime", ReportFileUtil.currentTimeMillis());
                ReportJsonUtil.putJsonObjectIfAbsent(resultRecord, StoreConfig.TRACE_PHASE, traceRecord);
                boolean last;
                synchronized (latch) {
                    ReportJsonUtil.putJsonObjectIfAbsent(parentRecord, url, resultRecord);
                    latch.countDown();
                    last = latch.getCount() == 0;
                }

                //Only manual checks show progress
                if (StoreConfig.CP_MANUAL.equals(checkType) || StoreConfig.SDK_MANUAL.equals(checkType)) {
                    // With 3 domains, each trace adds 30 / 3 = 10, taking the bar from 30 to 60.
                    getInstance().publishProgress(new String[]{StoreConfig.TRACE_PHASE, getInstance().maxProgress / totalCount + "", latch.getCount() + ""});
                }

                if (last) {
                    ViewUtil.getInstance().release();
                    ReportJsonUtil.putJsonObjectIfAbsent(getInstance().resultJson, "info", parentRecord);
                    // A CDN download follows only for manual checks whose NetMonitorInfo has a CDN
                    // URL; every other check goes straight to finishCheck.
                    if (getInstance().hasCdnUrl(info) && (StoreConfig.CP_MANUAL.equals(checkType) || StoreConfig.SDK_MANUAL.equals(checkType))) {
                        getInstance().startCdnDownload(checkType, info.getCdnUrl());
                    } else {
                        getInstance().finishCheck(checkType);
                    }
                }
            } catch (Exception e) {
                // Clearing all busy flags on an exception keeps later checks from being refused
                // for good.
                cpAutoChecking = false;
                sdkAutoChecking = false;
                manualChecking = false;
            }
        }

        @Override
        public void onUpdate(String line) {
            LogUtil2.info(TAG, "onUpdate:", line);
        }

        @Override
        public void onSuccess(TraceRouteResult traceRouteResult) {
            LogUtil2.info(TAG, "MyTraceRouteCallback onSuccess:", traceRouteResult.getResult());
            reportTraceResult(traceRouteResult.getResult());
        }

        @Override
        public void onFailed(int code, String reason) {
            LogUtil2.error(TAG, "MyTraceRouteCallback onFailed:" + code, reason);
            reportTraceResult("traceroute failed:" + code + "reason:" + reason);
        }
    }

    /**
     * False for a null info, which SDK auto checks always pass, or for an empty URL.
     */
    private boolean hasCdnUrl(NetMonitorInfo info) {
        if (info == null || TextUtils.isEmpty(info.getCdnUrl())) {
            LogUtil2.warn(TAG, "startCheckNetCp: cdn download url is null!");
            return false;
        }
        return true;
    }

    /**
     * Runs the ping on the calling pool thread and blocks until it ends; the raw output is stored
     * as "result", which the auto path parses for packet loss.
     */
    private JSONObject buildPingResult(String url, String domainName) {
        JSONObject pingResult = new JSONObject();
        ReportJsonUtil.putJsonValue(pingResult, "startTime", ReportFileUtil.currentTimeMillis());
        ReportJsonUtil.putJsonValue(pingResult, "domainName", url);
        ReportJsonUtil.putJsonValue(pingResult, "domain", domainName);
        String result = PingUtil.execCommand(PingUtil.buildPingCommand(pingCount, pingTimeoutMillis, domainName), resultSeparator);
        ReportJsonUtil.putJsonValue(pingResult, "result", result);
        ReportJsonUtil.putJsonValue(pingResult, "endTime", ReportFileUtil.currentTimeMillis());
        return pingResult;
    }

    @Override
    public synchronized void onIpResult(String ip) {
        ReportJsonUtil.putJsonValue(resultJson, "IP", ip);
    }

    @Override
    public synchronized void onIpFailed() {
        ReportJsonUtil.putJsonValue(resultJson, "IP", "");
    }

    private void startCdnDownload(String checkType, String cdnDownloadUrl) {
        if (TextUtils.isEmpty(cdnDownloadUrl)) {
            LogUtil2.warn(TAG, "startCheckNetCp: cdn download url is null!");
            return;
        }
        JSONObject record = new JSONObject();
        // Taken from System.currentTimeMillis for the duration math in finishDownload, apart from
        // the record's own startTime value.
        long startTime = System.currentTimeMillis();
        ReportJsonUtil.putJsonValue(record, "startTime", ReportFileUtil.currentTimeMillis());
        ReportJsonUtil.putJsonValue(record, "downloadUrl", cdnDownloadUrl);

        OkHttpManager.getInstance().downloadFile(cdnDownloadUrl, "", "", "CDN", System.currentTimeMillis(),
                new DownloadListener() {

                    @Override
                    public void onFailed(long downloadBytes) {
                        LogUtil2.error(TAG, "onDownloadFailed:" + downloadBytes);
                        finishDownload(record, startTime, downloadBytes, checkType);
                    }

                    @Override
                    public void onProgressChanged(int progress) {
                        // Each value is stored in the record and sent to onProgressUpdate, which
                        // puts the bar at 60 plus it.
                        ReportJsonUtil.putJsonValue(record, "progress", progress + "");
                        publishProgress(new String[]{StoreConfig.CDN_PHASE, progress + ""});
                    }

                    @Override
                    public void onFinished(File file, String fileName, long downloadBytes) {
                        LogUtil2.info(TAG, "onDownloadSuccess:" + downloadBytes);
                        finishDownload(record, startTime, downloadBytes, checkType);
                    }
                });
    }

    /**
     * Duration is whole seconds by integer division, and speed is in KB/s; a download under one
     * second has duration 0 and is reported as its total KB, so no division by zero happens.
     * Example: 5242880 bytes over 2500 ms give 2 s and 5120 / 2 = 2560 KB/s.
     */
    private void finishDownload(JSONObject record, long startTime, long downloadBytes, String checkType) {
        try {
            long endTime = System.currentTimeMillis();
            ReportJsonUtil.putJsonValue(record, "endTime", ReportFileUtil.currentTimeMillis());
            long downloadDuration = ((endTime - startTime) / 1000);
            ReportJsonUtil.putJsonValue(record, "downLoadDuration", downloadDuration + "s");//(时间单位：秒)
            if (downloadDuration == 0) {
                ReportJsonUtil.putJsonValue(record, "averageSpeed", downloadBytes / (1024) + "KB/s");//(单位：千字节/秒)
            } else {
                ReportJsonUtil.putJsonValue(record, "averageSpeed", downloadBytes / (1024) / downloadDuration + "KB/s");//(单位：千字节/秒)
            }
            ReportJsonUtil.putJsonObjectIfAbsent(resultJson, StoreConfig.CDN_PHASE, record);//CDN 测速
            // Sets the bar to 90 and switches the dialog text to the upload step before the report
            // is written.
            publishProgress(new String[]{StoreConfig.CDN_PHASE, 30 + ""});//cdn finished
            finishCheck(checkType);
        } catch (Exception e) {
            // Clearing every flag on an exception lets later checks start again.
            manualChecking = false;
            cpAutoChecking = false;
            sdkAutoChecking = false;
            e.printStackTrace();
        }
    }

    /**
     * The operator fields are written only when NetworkUtils reports an operator.
     */
    private void writeDeviceNetInfo(Context context) {
        LogUtil2.info(TAG, "writeDeviceNetInfo:Start write device net info.");
        ReportJsonUtil.putJsonValue(resultJson, "requestUUID", DeviceUtil.getUuid());//id 标识同一次网络监控请求
        ReportJsonUtil.putJsonValue(resultJson, "isNetworkAvailable", NetworkUtils.isNetworkAvailable(context) + "");//网络是否可用
        ReportJsonUtil.putJsonValue(resultJson, "networkType", NetworkUtils.getNetworkType(context));
        boolean hasNetOperator = NetworkUtils.hasNetOperator(context);
        NetworkUtils.isRoaming(context);

        if (hasNetOperator) {
            ReportJsonUtil.putJsonValue(resultJson, "networkOperator", NetworkUtils.getNetworkOperator(context));
            ReportJsonUtil.putJsonValue(resultJson, "netOperatorName", NetworkUtils.getNetOperatorName(context));
            ReportJsonUtil.putJsonValue(resultJson, "netOperatorCountry", NetworkUtils.getNetOperatorCountry(context));
        }
    }

    /**
     * Writes into the object passed in, which startCheck passes as resultJson; role, server and
     * custom fields need a NetMonitorInfo, so SDK auto reports lack them.
     */
    private void writeBaseInfo(Context context, String checkType, NetMonitorInfo netMonitorInfo, JSONObject info) {
        LogUtil2.info(TAG, "writeBaseInfo:Start write base info.", checkType);
        ReportJsonUtil.putJsonValue(info, "appId", PlatInfo.getAppId());
        ReportJsonUtil.putJsonValue(info, "channelId", PlatInfo.getChannelId());
        ReportJsonUtil.putJsonValue(info, "deviceId", DeviceUtil.getDeviceId(context));//设备号
        ReportJsonUtil.putJsonValue(info, "phoneModel", DeviceUtil.getPhoneModel());//手机机型信息
        ReportJsonUtil.putJsonValue(info, "clientPlat", DeviceUtil.getClientPlat());//客户端系统平台
        ReportJsonUtil.putJsonValue(info, "reportFromType", checkType);//上报原因
        ReportJsonUtil.putJsonValue(info, "startTime", ReportFileUtil.currentTimeMillis());
        ReportJsonUtil.putJsonValue(info, "cpUid", SdkStateHolder.getCpUid());//CP账号Id
        ReportJsonUtil.putJsonValue(info, "uid", SdkStateHolder.getUid());//SDK账号Id
        if (netMonitorInfo != null) {
            ReportJsonUtil.putJsonValue(info, "roleId", netMonitorInfo.getRoleId());//角色ID
            ReportJsonUtil.putJsonValue(info, "roleName", netMonitorInfo.getRoleName());//角色名
            ReportJsonUtil.putJsonValue(info, "serverId", netMonitorInfo.getServerId());//区服
            ReportJsonUtil.putJsonValue(info, "serverName", netMonitorInfo.getServerName());//区服名称
            ReportJsonUtil.putJsonValue(info, "areaId", netMonitorInfo.getAreaId());
            ReportJsonUtil.putJsonValue(info, "uniqueId", netMonitorInfo.getUniqueId());//上报网络监控唯一标志
            ReportJsonUtil.putJsonValue(info, "customInfo", netMonitorInfo.getCustomInfo());//自定义信息
        }
        //渠道sdk需要返回的字段
        Object id = CALVERO.getInstance().callMethod("getHeroChannelId", null, null, null);
        // Channel id and name come from calls by name on CALVERO; a null result leaves the field
        // out, and other values are stored as strings.
        if (id != null) {
            ReportJsonUtil.putJsonValue(info, "thirdChannelId", String.valueOf(id));
        }

        Object name = CALVERO.getInstance().callMethod("getHeroChannelName", null, null, null);
        if (name != null) {
            ReportJsonUtil.putJsonValue(info, "thirdChannelName", String.valueOf(name));
        }

    }

    /**
     * Both auto flags are cleared whatever the check type; manualChecking stays set until the
     * upload result reaches onProgressUpdate or the dialog closes.
     */
    private synchronized void finishCheck(String checkType) {
        ReportJsonUtil.putJsonValue(resultJson, "endTime", ReportFileUtil.currentTimeMillis());
        cpAutoChecking = false;
        sdkAutoChecking = false;
        LogUtil2.debug(TAG, "result = ", resultJson.toString());

        // ReportFileUtil.uploading marks an upload in progress. While it is set, this check's report
        // is not written, and manual checks get the failure result 300.
        if (ReportFileUtil.uploading) {
            Log.w(TAG, "Report is uploading");
            if (StoreConfig.SDK_MANUAL.equals(checkType) || StoreConfig.CP_MANUAL.equals(checkType)) {
                publishProgress(new String[]{StoreConfig.UPLOAD_PHASE, 100 + "", 300 + ""});
            }
            return;
        }
        // The report line is written asynchronously, and the upload starts only from the
        // completion callback, so the file holds this report before it is sent.
        ReportFileUtil.writeLogAsync(resultJson.toString() + ReportFileUtil.getLineSeparator(), () -> {
            uploadReport(checkType);

        });
    }

    /**
     * 关闭
     */
    private void onDialogClose(View v) {
        // Cancels the run and the pending tasks and clears manualChecking before dismissing, which
        // also ends the wait in doInBackground.
        cancelChecks();
        if (checkDialog != null) {
            checkDialog.dismiss();
            checkDialog = null;
        }
    }

    /**
     * While a manual check is flagged, this cancels the background run, each pending domain future
     * with interrupt, and everything on the ViewUtil pool; the flag is cleared in every case,
     * which is all that happens once it is already clear.
     */
    private void cancelChecks() {
        if (manualChecking) {
            cancel(true);
            if (checkTasks != null) {
                for (FutureTask task : checkTasks) {
                    task.cancel(true);
                }
                checkTasks.clear();
            }
            ViewUtil.getInstance().cancelAll();
        }
        manualChecking = false;
    }

    private void uploadReport(final String checkType) {
        // The shared uploading flag stays set for the whole upload, so finishCheck and
        // uploadNextTime skip while it is set; both outcomes clear it before afterUpload.
        ReportFileUtil.uploading = true;
        LogUploadUtil.uploadLogFiles(appContext, new BaseCallback(appContext, false) {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                super.onFailure(statusCode, errorMsg);
                LogUtil2.error(TAG, "Report file upload failed.");
                if (StoreConfig.SDK_MANUAL.equals(checkType) || StoreConfig.CP_MANUAL.equals(checkType)) {
                    NetToolManager.this.publishProgress(new String[]{StoreConfig.UPLOAD_PHASE, 100 + "", 300 + ""});
                }
                ReportFileUtil.uploading = false;
                afterUpload(checkType);
            }

            @Override
            protected void onSuccess(JSONObject data) {
                // Report files are deleted only after a successful upload, so files from a failed
                // one are left for uploadNextTime.
                ReportFileUtil.deleteReportsAsync(appContext);
                if (StoreConfig.SDK_MANUAL.equals(checkType) || StoreConfig.CP_MANUAL.equals(checkType)) {
                    NetToolManager.this.publishProgress(new String[]{StoreConfig.UPLOAD_PHASE, 100 + "", 200 + ""});
                }

                ReportFileUtil.uploading = false;
                afterUpload(checkType);
            }
        });
    }

    /**
     * Only SDK manual checks send the question message, with the key and value stored by
     * checkNetSdkManual, after both success and failure.
     */
    private void afterUpload(String checkType) {
        if (StoreConfig.SDK_MANUAL.equals(checkType)) {
            LogUploadUtil.uploadQuestionMessage(uploadKey, uploadValue);
        }
    }

    @Override
    public void uploadNextTime() {
        ViewUtil.getInstance().reset();
        Context context = AppContextHolder.getContext().getApplicationContext();
        if (!isNetMonitorEnabled(context, SdkConstants.ALL_SCOPE)) {
            return;
        }
        if (!ReportFileUtil.hasReportFiles(context)) {
            ReportFileUtil.uploading = false;
            return;
        }
        if (ReportFileUtil.uploading) {
            LogUtil2.warn(TAG, "uploadNextTime\uff1anet report is uploading.");
            return;
        }
        LogUtil2.info(TAG, "uploadNextTime:start upload report.");
        ReportFileUtil.uploading = true;
        LogUploadUtil.uploadLogFiles(context, new BaseCallback(context, false) {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                super.onFailure(statusCode, errorMsg);
                LogUtil2.error(TAG, "uploadNextTime\uff1aReport file upload failed.");
                ReportFileUtil.uploading = false;
            }

            @Override
            protected void onSuccess(JSONObject data) {
                LogUtil2.info(TAG, "requestNetReport:onSuccess");
                ReportFileUtil.deleteReportsAsync(context);
                ReportFileUtil.uploading = false;
            }
        });
    }


    private void showCheckDialog(Context context) {
        // The dialog is built non-cancelable, so the close area's listener below is the way to
        // leave it early, and that aborts the check.
        LanguageUtil.applyAppLanguage(context);
        checkDialog = new CommonDialog.Builder(context)
                .setCancelable(false)
                .setLayoutId(RUtil.getLayoutId(context, "dialog_net_monitor"))
                .setHeight(RUtil.getDimenId(context, "net_monitor_dialog_height"))
                .setWidth(RUtil.getDimenId(context, "net_monitor_dialog_width"))
                .setStyle(RUtil.getStyleId(context, "NTThemeDialog"))
                .create();
        checkDialog.show();


        TextView dialogDescTV = checkDialog.findViewById(RUtil.getViewId(context, "net_desc_tv"));
        dialogDescTV.setText(String.format(RUtil.getString(context, "net_monitor_dialog_desc"), "1~2min"));

        // These are the views that onProgressUpdate changes; they stay null until this method
        // runs.
        progressText = checkDialog.findViewById(RUtil.getViewId(context, "net_ping_tv"));
        progressBar = checkDialog.findViewById(RUtil.getViewId(context, "net_ping_pb"));
        RelativeLayout closeLayout = checkDialog.findViewById(RUtil.getViewId(context, "header_close_rl"));

        closeLayout.setOnClickListener(view -> {
            onDialogClose(view);
        });
    }

}
