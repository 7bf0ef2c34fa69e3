/*
 * A FrameLayout that hosts the user-center web page and an optional photo picker over it. The
 * open* methods build an Intent for UserCenterActivity with a numeric target and parameters, and
 * pass it to launch. launch first lets the user discard any picker content through
 * closeWithConfirm. handleIntent reads those extras back into fields and calls loadUrl, which
 * chooses a URL, appends signed role parameters, creates the UserCenterController once and loads
 * the page. Controller events come back through UserCenterListener and go on to the
 * BrowserCallback. File-chooser and photo results come back through handleFileResult and
 * onActivityResult.
 */
package app.photo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jar.bloc.api.ApiConfig;
import org.jar.bloc.model.NavigationInfo;
import org.jar.bloc.usercenter.general.UserCenterActivity;
import org.jar.bloc.usercenter.general.UserCenterController;
import org.jar.photo.bean.ImageBean;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callback.ResultCallback;
import app.sdk.ResourceIds;
import app.sdk.SdkFlags;
import app.sdk.SdkManager;
import app.util.CommonUtils;
import app.util.DateUtils;
import app.util.ResourceIdMapper;
import app.util.StringUtils;
import app.screenshot.FileResolver;
import app.screenshot.Logger2;
import app.screenshot.ShotUtils;
import app.media.ImageUtils;
import app.role.ProfileCache;
import app.role.UserInfoCache;

public class BrowserView extends FrameLayout {

    Activity activity;
    /**
     * Pending page file-input answers: the single-Uri form and the array form. Each is answered at
     * most once and then set to null.
     */
    ValueCallback<Uri> uploadCallback;
    ValueCallback<Uri[]> uploadCallbacks;
    TextView debugView;
    /**
     * Host listener for progress and page events. It may be null, so every use is guarded.
     */
    BrowserCallback callback;
    /**
     * Created lazily by initWebView and released by destroy.
     */
    public UserCenterController userCenter;
    private WebView webView;
    private FrameLayout container;
    /**
     * Non-null only while the photo picker is shown; back and forward handling check it first.
     */
    private PhotoPickView picker;
    private String currentUrl;
    private String data;
    private String action;
    private String module;
    private boolean translucent;
    private boolean useBlocParams;
    private String timestamp;
    private String sign;
    private String cpData;
    private String gameId;
    private String serverId;
    private String roleId;
    private String roleName;
    private String serverName;
    private String channelId;
    private String level;
    private String vipLevel;
    private boolean ordered;
    /**
     * Set true by onShowFileChooser; handleFileResult then answers uploadCallbacks with the chosen
     * Uri.
     */
    private boolean useArrayCallback;
    /**
     * Which screen loadUrl opens when action is not an absolute URL; see the mapping in loadUrl.
     */
    private int target;
    private long startTime;
    /**
     * Set in launch; loadUrl copies it into startTime, which the debug view reports.
     */
    private long navigateTime;
    private String tab;
    private boolean showDebug;
    private boolean debugMode;
    /**
     * The last URL loaded, so a repeated request for the same URL is ignored.
     */
    private String lastUrl;
    private Map<String, Object> thirdParams;
    private String userData;
    private String userData1;
    private String userData2;
    private NavigationInfo navigation;
    private Map<String, String> baseParams;
    private Map<String, String> webParams;
    private ArrayList<Integer> shareTypes;
    private String rankLevel;
    private int pendingState = 0;


    /**
     * The maps and list start empty so initWebView has values even before handleIntent replaces
     * them with intent extras.
     */
    public BrowserView(Activity activity) {
        super(activity);
        this.showDebug = false;
        this.ordered = false;
        this.useArrayCallback = false;
        this.debugMode = false;
        baseParams = new HashMap<>();
        webParams = new HashMap<>();
        thirdParams = new HashMap<>();
        shareTypes = new ArrayList<>();

        this.activity = activity;
        initView();
    }

    /**
     * Inflates the browser layout. In test mode it also adds an empty red label at the top centre
     * of the debug layout, if that layout exists.
     */
    private void initView() {
        View blocView = LayoutInflater.from(activity).inflate(ResourceIdMapper.getResourceId(activity, ResourceIds.LayoutResIds.browserLayout), null);
        addView(blocView);

        FrameLayout debugLayout = (FrameLayout) this
                .findViewById(ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.debugLayout));
        if (SdkFlags.testMode) {
            if (debugLayout != null) {
                TextView textView = new TextView(activity);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                textView.setText("");
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(Color.RED);
                debugLayout.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
            }
        }
    }

    /**
     * Chooses the URL: an action that parses as an absolute URL is used as is; otherwise target
     * picks an endpoint. Example: target 0 with action "a/b" loads the TACTIC URL followed by
     * "a/b". An unlisted target leaves url null, which shows a toast and loads nothing.
     */
    private void loadUrl() {
        String url = null;
        // Runs first so the signed data reflects the current role caches. It overwrites the role
        // fields handleIntent copied from webParams.
        prepareParams();
        this.tab = "tactic";
        try {
            url = new URL(this.action).toString();
            Logger2.log("UsercenterActivity ---url:" + url);
        } catch (Exception e) {
            if (this.target != 2) {
                if (this.target == 1) {
                    url = ApiConfig.Endpoint.TACTIC.url();
                    this.tab = "tactic";
                } else if (this.target == 4) {
                    url = ApiConfig.Endpoint.SHARE.url();
                    this.tab = "";
                } else if (this.target == 5) {
                    url = ApiConfig.Endpoint.SETTINGS.url();
                    this.tab = "";
                } else if (this.target == 6) {
                    url = ApiConfig.Endpoint.MESSAGES.url();
                    this.tab = "";
                } else if (this.target == 0 && this.action != null) {
                    url = ApiConfig.Endpoint.TACTIC.url() + this.action;
                    this.tab = "tactic";
                } else if (this.target == 3) {
                    url = ApiConfig.Endpoint.COMMUNITY.url();
                    this.tab = "";
                } else if (this.target == 7) {
                    url = ApiConfig.Endpoint.ORDERS.url();
                    this.tab = "";
                }
            } else {
                url = ApiConfig.Endpoint.FEEDBACK.url();
                this.tab = "";
            }
        }

        if (url == null) {
            Toast.makeText(activity, ResourceIdMapper.getResourceId(activity, ResourceIds.StringIds.urlMissing), Toast.LENGTH_SHORT).show();
            return;
        }

        // Skips a second load of the same URL, so a repeated intent for the current screen keeps
        // the page as it is.
        if (url.equals(this.lastUrl)) {
            Log.e("BrowserView", "This has already open!");
            return;
        }
        this.lastUrl = url;

        // Appends gameid and lang always, and data, sign, timestamp and cpdata only when
        // non-empty, each URL-encoded.
        if (this.useBlocParams) {

            StringBuilder sb = new StringBuilder(url);
            sb.append(url.indexOf('?') > 0 ? '&' : '?');
            sb.append("&gameid=").append(URLEncoder.encode(this.gameId));
            if (this.data != null && this.data.length() > 0)
                sb.append("&data=").append(URLEncoder.encode(this.data));
            if (this.sign != null && this.sign.length() > 0)
                sb.append("&sign=").append(URLEncoder.encode(this.sign));
            if (this.timestamp != null && this.timestamp.length() > 0)
                sb.append("&timestamp=").append(URLEncoder.encode(this.timestamp));
            if (this.cpData != null && this.cpData.length() > 0)
                sb.append("&cpdata=").append(URLEncoder.encode(this.cpData));
            sb.append("&lang=").append(URLEncoder.encode(ShotUtils.getLanguage(this.activity).toLowerCase()));
            // A module given by openAction overrides the tab chosen above.
            if (module != null)
                this.tab = module;
            url = sb.toString();

        }

        // Must run before userCenter.loadUrl below, because it creates the controller on first
        // use.
        initWebView();
        // Replaces the .stime value read in handleIntent with this instance's launch time. This is
        // zero if launch was never called here.
        this.startTime = navigateTime;

        updateDebugView();

        // In test mode the final URL is broadcast so other test tooling can observe it.
        if (SdkFlags.testMode) {
            Intent it = new Intent("org.jar.bloc.impinfo");
            it.putExtra("url", url);
            activity.sendBroadcast(it);
        }

        Logger2.info("BrowserView", "url " + url);
        this.currentUrl = url;
        this.userCenter.loadUrl(url);

    }

    /**
     * The controller is built and attached to the web view and container only once. Later calls
     * only change its tab.
     */
    private void initWebView() {
        webView = (WebView) this.findViewById(ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.webView));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Fixes page text at 100% so the system font scale does not resize the page.
            webView.getSettings().setTextZoom(100);
        }
        container = (FrameLayout) this
                .findViewById(ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.container));
        if (this.userCenter == null) {
            this.userCenter = new UserCenterController(activity, new UserCenterListener(), thirdParams, serverId, roleId, userData, baseParams,
                    userData1, userData2, shareTypes, webParams, navigation, showDebug);
            this.userCenter.attach(this.webView, this.container, null);
            this.userCenter.setToken(webParams.get("token"));
        }
        this.userCenter.setTab(this.tab);
    }

    /**
     * Reads role data from UserInfoCache and ProfileCache, turning each value into a string by
     * concatenation. It then builds the data string and a signature over data and timestamp. The
     * channel id falls back to the SDK config when the app id is empty. It lives in a local and
     * only enters data. If building data throws, data, timestamp and sign keep their previous
     * values.
     */
    private void prepareParams() {
        UserInfoCache userInfo = (UserInfoCache) SdkManager.getEventBuilder(activity);
        this.gameId = CommonUtils.getServerId() + "";
        this.serverId = userInfo.getServerId() + "";
        this.roleId = userInfo.getRoleId() + "";
        this.roleName = userInfo.getRoleName() + "";
        this.serverName = userInfo.getServerName() + "";
        String channelId = CommonUtils.getAppId();
        if (StringUtils.isEmpty(channelId))
            channelId = SdkManager.getConfig().getChannelId();
        this.level = ProfileCache.getInstance().getLevel() + "";
        this.vipLevel = ProfileCache.getInstance().getVipLevel() + "";
        this.rankLevel = ProfileCache.getInstance().getRankLevel() + "";

        try {
            this.data = CommonUtils.buildMarkData("gameId", this.gameId, "serverId", this.serverId, "roleId",
                    this.roleId, "roleName", this.roleName, "serverName", this.serverName, "channelId",
                    channelId, "level", this.level, "vipLevel", this.vipLevel, "rankLevel", this.rankLevel);
            this.timestamp = ShotUtils.currentTimestamp();
            this.sign = CommonUtils.buildSignature(true, "data", this.data, "timestamp", this.timestamp);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the tab and start time when showDebug is set, and hides the view otherwise.
     * onUpdateElapsed later appends the elapsed time to the same view.
     */
    private void updateDebugView() {

        debugView = (TextView) this.findViewById(ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.debugView));
        debugView.setText("");
        if (showDebug) {
            debugView.setVisibility(VISIBLE);
            debugView.setOnLongClickListener(new HideOnLongClickListener(this));
            debugView.setMovementMethod(ScrollingMovementMethod.getInstance());
            debugView.append(tab + "\n");
            debugView.append(DateUtils.formatDateTime(this.startTime) + "\n");
        } else {
            debugView.setVisibility(GONE);
        }
    }

    /**
     * Each open* method builds an intent with its own target and goes through launch. Feedback
     * uses 2, profile 1, community 3, share 4, settings 5, messages 6, orders 7 and action 0.
     */
    public void openFeedback(Context context, boolean debug, Map<String, Object> third, String userData, Map<String, String> param, String userData1, String userData2, Map<String, String> webparam, ArrayList<Integer> shareType, NavigationInfo navig, boolean GMVisible) {
        Intent intent = buildIntent(context, 2, debug, third, userData, param, userData1, userData2, webparam, shareType, navig, GMVisible);
        launch(intent);
    }

    public void openProfile(Context context, boolean debug, Map<String, Object> third, String userData, Map<String, String> param, String userData1, String userData2, Map<String, String> webparam, ArrayList<Integer> shareType, NavigationInfo navig, boolean GMVisible) {
        Intent intent = buildIntent(context, 1, debug, third, userData, param, userData1, userData2, webparam, shareType, navig, GMVisible);
        launch(intent);
    }

    public void openCommunity(Context context, boolean order, boolean debug, Map<String, Object> third, String userData, Map<String, String> param, String userData1, String userData2, Map<String, String> webparam, ArrayList<Integer> shareType, NavigationInfo navig, boolean GMVisible) {
        Intent intent = buildIntent(context, 3, debug, third, userData, param, userData1, userData2, webparam, shareType, navig, GMVisible);
        // Read back into ordered by handleIntent.
        intent.putExtra(".order", order);
        launch(intent);
    }

    public void openSettings(Context context, boolean debug, Map<String, Object> third, String userData, Map<String, String> param, String userData1, String userData2, Map<String, String> webparam, ArrayList<Integer> shareType, NavigationInfo navig, boolean GMVisible) {
        Intent intent = buildIntent(context, 5, debug, third, userData, param, userData1, userData2, webparam, shareType, navig, GMVisible);
        launch(intent);
    }

    public void openMessages(Context context, boolean debug, Map<String, Object> third, String userData, Map<String, String> param, String userData1, String userData2, Map<String, String> webparam, ArrayList<Integer> shareType, NavigationInfo navig, boolean GMVisible) {
        Intent intent = buildIntent(context, 6, debug, third, userData, param, userData1, userData2, webparam, shareType, navig, GMVisible);
        launch(intent);
    }

    public void openOrders(Context context, boolean debug, Map<String, Object> third, String userData, Map<String, String> param, String userData1, String userData2, Map<String, String> webparam, ArrayList<Integer> shareType, NavigationInfo navig, boolean GMVisible) {
        Intent intent = buildIntent(context, 7, debug, third, userData, param, userData1, userData2, webparam, shareType, navig, GMVisible);
        launch(intent);
    }

    public void openShare(Context context, String data, boolean debug, Map<String, Object> third, String userData, Map<String, String> param, String userData1, String userData2, Map<String, String> webparam, ArrayList<Integer> shareType, NavigationInfo navig, boolean GMVisible) {
        Intent intent = buildIntent(context, 4, debug, third, userData, param, userData1, userData2, webparam, shareType, navig, GMVisible);
        // Read back as cpData and sent as the cpdata query parameter.
        intent.putExtra(".data", data);
        launch(intent);
    }

    public void openAction(Context context, String module, String action, String data, boolean useBlocParams, boolean translucent, boolean debug, Map<String, Object> third, String userData, Map<String, String> param, String userData1, String userData2, Map<String, String> webparam, ArrayList<Integer> shareType, NavigationInfo navig, boolean GMVisible) {
        Intent intent = buildIntent(context, 0, debug, third, userData, param, userData1, userData2, webparam, shareType, navig, GMVisible);
        intent.putExtra(".action", action);
        intent.putExtra(".module", module);
        intent.putExtra(".data", data);
        // Written after buildIntent, so it overrides buildIntent's default of true.
        intent.putExtra(".useblocparams", useBlocParams);
        intent.putExtra(".translucent", translucent);
        launch(intent);
    }

    /**
     * Records the navigation time, then runs IntentResultCallback only once any picker content has
     * been dismissed or confirmed for discard.
     */
    public void launch(Intent intent) {
        navigateTime = System.currentTimeMillis();
        closeWithConfirm(new IntentResultCallback(this, intent));
    }

    public void goForward() {
        if (webView != null) {
            webView.goForward();
        }
    }

    /**
     * Forward navigation is disabled while the picker covers the page.
     */
    public boolean canGoForward() {
        if (picker != null) {
            return false;
        }
        if (webView != null) {
            return webView.canGoForward();
        }
        return false;
    }

    /**
     * While the picker is shown, back first closes its classify view. If that view was not open,
     * back closes the picker, asking before discarding content.
     */
    public void goBack() {
        if (picker != null) {
            if (picker.closeClassifyView())
                return;
            closeWithConfirm(null);
            return;
        }
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * Reports true while the picker is shown, so back reaches goBack and closes the picker.
     */
    public boolean canGoBack() {
        if (picker != null) {
            return true;
        }
        if (webView != null) {
            return webView.canGoBack();
        }
        return false;
    }

    /**
     * Releases the controller first, then detaches and destroys the web view, then drops the
     * picker and all child views. Afterwards webView and userCenter are null, so later navigation
     * calls do nothing.
     */
    public void destroy() {
        if (userCenter != null) {
            userCenter.destroy();
            userCenter = null;
        }

        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null)
                ((ViewGroup) parent).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        removePicker();
        removeAllViews();
    }

    public void setIBrowserCallback(BrowserCallback callback) {
        this.callback = callback;
    }

    public int getImageCount() {
        if (this.picker != null)
            return picker.getImageCount();
        return 0;
    }

    // results of the camera/album chooser shown by showFileChooser
    public void handleFileResult(Intent data, int requestCode, int resultCode, Intent bundle) {
        // Any non-OK result answers every pending callback with null and clears it.
        if (resultCode != Activity.RESULT_OK) {
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
            if (uploadCallbacks != null) {
                uploadCallbacks.onReceiveValue(null);
                uploadCallbacks = null;
            }
            return;
        }
        // Only request codes 20003 and 20004 are handled here; other codes are ignored.
        if (requestCode == 20003 || requestCode == 20004) {
            try {
                if (uploadCallback == null && uploadCallbacks == null) {
                    return;
                }

                // The path must name an existing file. Example: a resolved path to an existing
                // image is passed on as a file: Uri built by Uri.fromFile.
                String realFilePath = FileResolver.resolvePath(activity, data, bundle);
                if (!TextUtils.isEmpty(realFilePath) && new File(realFilePath).exists()) {
                    File file = new File(realFilePath);
                    Uri uri = Uri.fromFile(file);
                    // In array mode only uploadCallbacks is answered. Otherwise the single
                    // callback is answered first, then the array one if it is also pending.
                    if (useArrayCallback && uploadCallbacks != null) {
                        uploadCallbacks.onReceiveValue(new Uri[]{uri});
                    } else {
                        if (uploadCallback != null) {
                            uploadCallback.onReceiveValue(uri);
                            uploadCallback = null;
                        }
                        if (uploadCallbacks == null) {
                            return;
                        }
                        uploadCallbacks.onReceiveValue(new Uri[]{uri});
                    }
                    uploadCallbacks = null;
                    return;
                }
                Logger2.warn("BrowserView", "sourcePath empty or not exists.");
                // Answered as a cancelled choice, so the page's file input ends and takes the next one.
                handleFileResult(data, requestCode, Activity.RESULT_CANCELED, bundle);
            } catch (Exception e) {
                // Any failure answers both callbacks with null so the page's file input does not
                // stay pending.
                e.printStackTrace();
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                    uploadCallback = null;
                }
                if (uploadCallbacks != null) {
                    uploadCallbacks.onReceiveValue(null);
                    uploadCallbacks = null;
                }
            }

        }
    }

    /**
     * Every open* method shares these extras. The keys must match handleIntent's reads exactly,
     * character for character. FLAG_ACTIVITY_CLEAR_TOP brings an existing UserCenterActivity to
     * the front by clearing activities above it. .stime records when the intent was built.
     */
    public Intent buildIntent(Context ctx, int target, boolean debug, Map<String, Object> third, String userData, Map<String, String> param, String userData1, String userData2, Map<String, String> webparam, ArrayList<Integer> shareType, NavigationInfo navig, boolean GMVisible) {
        Intent intent = new Intent(ctx, UserCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(".target", target);
        intent.putExtra(".useblocparams", true);
        intent.putExtra(".debug", debug);
        intent.putExtra(".third", (Serializable) third);
        intent.putExtra(".userdata", userData);
        intent.putExtra(".userdata1", userData1);
        intent.putExtra(".userdata2", userData2);
        intent.putExtra(".baseparam", (Serializable) param);
        intent.putExtra(".webparam", (Serializable) webparam);
        intent.putIntegerArrayListExtra(".shareType", shareType);
        intent.putExtra(".navigation ", navig);
        intent.putExtra("", GMVisible);
        intent.putExtra(".stime", System.currentTimeMillis());
        return intent;

    }

    /**
     * With picker content a discard dialog is shown, and ConfirmClickListener carries the callback
     * to the confirm button. Otherwise the picker is removed and the callback, if any, gets true
     * at once.
     */
    final void closeWithConfirm(ResultCallback<Boolean> callback) {
        if (picker != null && picker.hasContent())
            showDiscardDialog(new ConfirmClickListener(this, callback));
        else {
            removePicker();
            if (callback != null)
                callback.onCall(true);
        }
    }

    /**
     * The shared extras are read on every call. A missing target (-1) stops there without loading
     * anything. Role fields come from webParams when present.
     */
    final void handleIntent(Intent intent) {
        int target = intent.getIntExtra(".target", -1);

        this.debugMode = intent.getBooleanExtra(".debug", false);
        this.thirdParams = (Map<String, Object>) intent.getSerializableExtra(".third");
        this.navigation = (NavigationInfo) intent.getSerializableExtra(".navigation ");
        this.userData = intent.getStringExtra(".userdata");
        this.userData1 = intent.getStringExtra(".userdata1");
        this.userData2 = intent.getStringExtra(".userdata2");
        this.baseParams = (Map<String, String>) intent.getSerializableExtra(".baseparam");
        this.webParams = (Map<String, String>) intent.getSerializableExtra(".webparam");
        this.shareTypes = intent.getIntegerArrayListExtra(".shareType");
        this.showDebug = intent.getBooleanExtra("", false);
        this.startTime = intent.getLongExtra(".stime", 0);
        if (webParams != null) {
            this.gameId = webParams.get("gameId");
            // The gameId in webParams must be a decimal integer string, because Integer.valueOf
            // throws otherwise.
            CommonUtils.setServerId(Integer.valueOf(gameId));
            this.serverId = webParams.get("serverId");
            this.roleId = webParams.get("roleId");
            this.serverName = webParams.get("serverName");
            this.roleName = webParams.get("roleName");
            this.level = webParams.get("level");
            this.vipLevel = webParams.get("vipLevel");
            this.channelId = webParams.get("channelId");
            this.rankLevel = webParams.get("rankLevel");
        }

        if (target == -1) {
            return;
        }

        this.target = target;
        this.cpData = intent.getStringExtra(".data");
        this.action = intent.getStringExtra(".action");
        this.module = intent.getStringExtra(".module");
        this.ordered = intent.getBooleanExtra(".order", false);
        this.useBlocParams = intent.getBooleanExtra(".useblocparams", false);
        this.translucent = intent.getBooleanExtra(".translucent", false);
        if (!StringUtils.isEmpty(action) && this.action.contains("bbs.forum.example")) {
            this.tab = "tactic";
        }
        loadUrl();
    }


    /**
     * Forwards every result to the picker and the controller, then handles picked local photos
     * itself.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (picker != null)
            picker.onActivityResult(requestCode, resultCode, data);
        if (userCenter != null) {
            userCenter.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // picked local photos are handed to the page as encoded strings
                case 20005: {
                    try {
                        // Each picked path is encoded, and null encodings are skipped. The page's
                        // upLoadLocalImages gets a JSON object whose "photos" array holds the
                        // encoded strings. Example: two images where one fails to encode give an
                        // array of one.
                        List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("list");
                        if (images == null)
                            return;

                        JSONObject obj = new JSONObject();

                        JSONArray arr = new JSONArray();
                        for (ImageBean item : images) {
                            String content = ImageUtils.encodeImageFile(item.path);
                            if (content != null)
                                arr.put(content);
                        }

                        obj.put("photos", arr);
                        userCenter.callJs("upLoadLocalImages", new String[]{obj.toString()});
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                default:
                    break;
            }
        }

    }

    /**
     * Creates the picker once and lays it over the page. With limit 1 and at least one image, the
     * first image is preloaded; other limits ignore the images. The host is then notified through
     * onPageFinished with null arguments.
     */
    public void showPicker(int limit, String... images) {
        if (picker == null) {
            picker = new PhotoPickView(activity, true, true, new ConfirmCallback(this));
            addView(picker);
        }

        if (limit == 1 && images.length > 0)
            picker.addImage(images[0]);
        if (callback != null)
            callback.onPageFinished(null, null, false);
    }

    /**
     * Notifies the host even when no picker was shown.
     */
    final void removePicker() {
        if (picker != null) {
            picker.removeAllViews();
            this.removeView(picker);
            picker = null;
        }
        if (callback != null)
            callback.onPageFinished(null, null, false);
    }

    /**
     * Returns true only when leaving loses nothing. Otherwise it shows the discard dialog and the
     * listener runs if the user confirms.
     */
    public boolean confirmLeave(DialogInterface.OnClickListener listener) {
        if (picker != null && picker.hasContent()) {
            showDiscardDialog(listener);
            return false;
        }
        return true;
    }

    /**
     * The positive button runs the listener; the negative one only dismisses the dialog.
     */
    public void showDiscardDialog(DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
        dlg.setMessage("是否要放弃编辑？").setTitle("")
                .setPositiveButton("", listener).setNegativeButton("", null).show();
    }

    /**
     * Offers camera and album. CameraChoiceListener handles the choice and
     * FileChooserCancelListener handles a cancelled dialog. The result arrives later through
     * handleFileResult.
     */
    @SuppressLint("NewApi")
    public void showFileChooser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setOnCancelListener(new FileChooserCancelListener(this));
        builder.setTitle("choose");

        String options[] = {
                activity.getString(ResourceIdMapper.getResourceId(activity, ResourceIds.StringIds.optionCamera)),
                activity.getString(ResourceIdMapper.getResourceId(activity, ResourceIds.StringIds.optionAlbum))
        };
        builder.setItems(options, new CameraChoiceListener(this));

        builder.show();
    }

    /**
     * Implemented by the host to follow page loading. onPageFinished is also called with null
     * arguments when the picker opens or closes.
     */
    public interface BrowserCallback {

        void onProgress(int progress);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url, boolean isReload);

        void onClose();

        /** A reload or a failed load: the page starts loading again. */
        void onLoadStart();

    }


    /**
     * Passes controller events on to the host's BrowserCallback. Progress, reload and error events
     * are posted with runOnUiThread, which runs at once on the UI thread and queues otherwise.
     */
    class UserCenterListener implements UserCenterController.Listener {

        final BrowserView outer = BrowserView.this;

        private UserCenterListener() {
        }

        @Override
        public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            uploadCallbacks = filePathCallback;
            useArrayCallback = true;
            showFileChooser();
        }

        @Override
        public void onLoadingChanged(boolean showLoading) {


        }

        @Override
        public void onProgress(int progress) {
            if (callback != null) {
                activity.runOnUiThread(new ProgressRunnable(this, progress));
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (callback != null) {
                callback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url, boolean isReload) {
            if (callback != null) {
                callback.onPageFinished(view, url, isReload);
            }
        }

        @Override
        public void onReload() {
            activity.runOnUiThread(new LoadStartRunnable(this));
        }

        @Override
        public void onUpdateElapsed(WebView view, String url, boolean isReload) {
            // Appends the time since startTime, formatted by StringUtils.formatSeconds, only while
            // the debug view is visible.
            if (showDebug && debugView.getVisibility() == VISIBLE) {
                debugView.append(StringUtils.formatSeconds(System.currentTimeMillis() - startTime, 1000.0, 2) + "");
            }
        }

        @Override
        public void onPageError() {
            activity.runOnUiThread(new LoadStartRunnable(this));
        }

        @Override
        public void onShareChanged(boolean enabled, boolean switchable) {
            // The flags are ignored; each call posts ShowPickerRunnable to the UI thread.
            activity.runOnUiThread(new ShowPickerRunnable(this));
        }


    }

}
