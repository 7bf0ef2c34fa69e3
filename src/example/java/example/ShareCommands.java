/*
 * Drives the share dialog end to end inside Robolectric. share-dialog builds a ShareContent from
 * JSON, sets the allowed share types on the SDK config and launches the dialog, printing the grid
 * it shows. share-pick clicks one grid item. share-outcome writes one outcome string into static
 * fields of the four app activities, where it stays set for every later share until it is changed.
 * After a dialog or a pick, answerApps builds each activity that was started for a result, reads
 * the result it set and hands that result back to the game, so the game's ShareListener hears the
 * final outcome.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.facebook.FacebookActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.sdk.SdkManager;
import listener.ShareListener;
import model.ShareContent;
import model.ShareItem;
import qq.QqAppActivity;
import weiboapi.WeiboAppActivity;
import wxapi.WxAppActivity;

/**
 * The share dialog's commands: share-dialog, share-pick, share-outcome (and tap, e.g.
 * bloc_share_cancel). After each share command this host plays the system for the stand-in apps
 * that a provider started: the app runs ("app <activity> request <code>"), answers
 * ("app answers <result code> <extras>"), and its answer goes back to the game's onActivityResult.
 */
final class ShareCommands {

    static void register(Map<String, ExampleSession.Command> commands) {
        commands.put("share-dialog", ShareCommands::dialog);
        commands.put("share-pick", ShareCommands::pick);
        commands.put("share-outcome", (s, args) -> {
            String outcome = args.trim();
            // The same outcome goes to all four app activities, so whichever provider is picked
            // answers alike.
            WxAppActivity.outcome = outcome;
            QqAppActivity.outcome = outcome;
            WeiboAppActivity.outcome = outcome;
            FacebookActivity.outcome = outcome;
            ExampleSession.print("share-outcome", outcome, "(WeChat, QQ, Weibo and Facebook apps)");
        });
        commands.put("page-share", (s, args) -> {
            // The open panel's page calls window.bloc.share(json), as a page script would.
            Object bridge = shadowOf(PanelCommands.find(PanelCommands.idOf("bloc_web_view"), WebView.class))
                    .getJavascriptInterface("bloc");
            // The bridge method is found reflectively by name with a String parameter;
            // setAccessible lets it be invoked even when the bridge class is not public.
            Method share = bridge.getClass().getMethod("share", String.class);
            share.setAccessible(true);
            share.invoke(bridge, args.trim());
            ExampleSession.print("page-share", args.trim());
        });
    }

    /**
     * share-dialog {"title":..,"description":..,"url":..,"imagePath":..} 1,2,3,4,5,6: the game's
     * share call with those types (BlocConfig bbsExtra) and the app ids of bloc-init's bbsParam. An
     * image path that names no file gets a picture made by the run.
     */
    private static void dialog(ExampleSession s, String args) throws Exception {
        // Splits before a trailing list of digits and commas: "{\"title\":\"t\"} 1,3" gives the
        // JSON and "1,3"; with no such list only the JSON remains and the type list stays empty.
        String[] parts = args.trim().split("\\s+(?=[\\d,]+$)", 2);
        JSONObject json = new JSONObject(parts[0]);
        ShareContent content = new ShareContent();
        // optString with a null fallback leaves missing fields null rather than empty, which is
        // what the image-path check relies on.
        content.setTitle(json.optString("title", null));
        content.setDescription(json.optString("description", null));
        content.setUrl(json.optString("url", null));
        content.setImagePath(json.optString("imagePath", null));
        // A path that names no file gets a 320x240 PNG written there first, so the share points at
        // an existing image.
        if (content.getImagePath() != null && !new File(content.getImagePath()).isFile()) {
            makeImage(new File(content.getImagePath()));
        }
        ArrayList<Integer> types = new ArrayList<>();
        for (String type : parts.length > 1 ? parts[1].split(",") : new String[0]) {
            // Each piece is trimmed and parsed; "1,,2" throws NumberFormatException on the empty
            // piece.
            types.add(Integer.parseInt(type.trim()));
        }
        installFacebook(s);
        // The types are set on the config before the launch, so this launch uses them.
        SdkManager.getConfig().setBbsExtra(types);
        BlocCommands.serverRequests(s, () -> SdkManager.launchPurchase(s.game, content, false, 0, new PrintingListener()));
        GridView grid = grid();
        if (grid == null) {
            ExampleSession.print("share-dialog no grid shown");
        } else {
            List<String> items = new ArrayList<>();
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                ShareItem item = (ShareItem) grid.getAdapter().getItem(i);
                // Each item prints as index:type=label, and that index is the number share-pick
                // takes.
                items.add(i + ":" + item.getType() + "=" + item.getLabel());
            }
            ExampleSession.print("share-dialog grid", grid.getNumColumns(), "columns", items);
        }
        answerApps(s);
    }

    /** share-pick <n>: picks the dialog's n-th item (from 0). */
    private static void pick(ExampleSession s, String args) throws Exception {
        GridView grid = grid();
        if (grid == null) {
            ExampleSession.print("share-pick: no share dialog shown");
            return;
        }
        int position = Integer.parseInt(args.trim());
        ShareItem item = (ShareItem) grid.getAdapter().getItem(position);
        ExampleSession.print("share-pick", position, item.getType(), item.getLabel());
        // getChildAt returns the laid-out child at that position; the position is also passed as
        // the item id.
        BlocCommands.serverRequests(s, () -> grid.performItemClick(grid.getChildAt(position), position, position));
        answerApps(s);
    }

    /** The share grid of the front-most window that shows one. */
    private static GridView grid() throws Exception {
        int id = PanelCommands.idOf("bloc_share_grid");
        List<View> roots = ExampleSession.rootViews();
        // Root views are walked from the last one back, so the top-most window's grid wins when
        // several are attached, and isShown skips hidden grids.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View grid = roots.get(i).findViewById(id);
            if (grid instanceof GridView && grid.isShown()) {
                return (GridView) grid;
            }
        }
        return null;
    }

    /** The device has the Facebook app's package (FacebookShare looks for it). */
    private static void installFacebook(ExampleSession s) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.facebook.katana";
        shadowOf(s.game.getPackageManager()).installPackage(info);
    }

    /** Runs each stand-in app the game started for a result and hands its answer back to the game. */
    private static void answerApps(ExampleSession s) throws Exception {
        // The queue is read again after each answer, so an activity started while an earlier
        // result was being handled is served in the same loop.
        for (ShadowActivity.IntentForResult request; (request = shadowOf(s.game).getNextStartedActivityForResult()) != null; ) {
            // An implicit intent has no class to build, so only its action and extras are printed.
            if (request.intent.getComponent() == null) {
                ExampleSession.print("started", request.intent.getAction(), extras(request.intent.getExtras()));
                continue;
            }
            Class<? extends Activity> app = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
            String appId = null;
            // Keys are lower-cased with underscores removed, so APP_ID and appKey both match; when
            // several keys match, the last in the bundle's key order wins.
            for (String key : request.intent.getExtras().keySet()) {
                String name = key.toLowerCase().replace("_", "");
                appId = name.endsWith("appid") || name.endsWith("appkey") ? request.intent.getExtras().getString(key) : appId;
            }
            ExampleSession.print("app", app.getSimpleName(), "request", request.requestCode, "app id", appId);
            // The result code and result intent are read from the shadow after setup, and the
            // activity is paused, stopped and destroyed before its answer goes back.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(app, request.intent).setup();
            ShadowActivity answer = shadowOf(controller.get());
            Intent data = answer.getResultIntent();
            ExampleSession.print("app answers", answer.getResultCode(), extras(data == null ? null : data.getExtras()));
            controller.pause().stop().destroy();
            // receiveResult pairs the original intent with its request code and delivers the
            // result to the game's onActivityResult; settle then runs whatever the game posted.
            shadowOf(s.game).receiveResult(request.intent, answer.getResultCode(), data);
            s.settle();
        }
    }

    private static Map<String, Object> extras(Bundle bundle) {
        Map<String, Object> extras = new TreeMap<>();
        // A null bundle yields an empty map; the TreeMap sorts keys so the printed extras come out
        // in a stable order.
        for (String key : bundle == null ? Collections.<String>emptySet() : bundle.keySet()) {
            extras.put(key, bundle.get(key));
        }
        return extras;
    }

    private static void makeImage(File file) throws Exception {
        // A bare file name has no parent, so no folder is made and the file is written relative to
        // the working directory.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG compression ignores the quality value; printing the file length afterwards shows
            // that bytes were written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ExampleSession.print("image made", file, file.length(), "bytes");
    }

    /** Prints each outcome the game hears. */
    private static final class PrintingListener implements ShareListener {
        @Override
        public void onShareSucceed(int type) {
            ExampleSession.print("onShareSucceed", type);
        }

        @Override
        public void onShareCancel(int type) {
            ExampleSession.print("onShareCancel", type);
        }

        @Override
        public void onShareFailed(int type, String msg) {
            ExampleSession.print("onShareFailed", type, msg);
        }
    }
}
