/*
 * Holds static helpers for device identity, timestamps, files, sharing, network reads and app
 * metadata, plus process-wide state kept in static fields. setTimeDiff stores the offset and debug
 * flag that currentTimestamp reads, isFrequent keeps its own last-allowed time, and setAppKey and
 * getProjectId cache values for later reads.
 */
package app.screenshot;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.Locale;
import java.util.UUID;

import app.cache.CacheStore;
import app.util.StringUtils;

public class ShotUtils {

    /**
     * Always posts to the main looper, whatever thread calls it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static String projectId;
    /**
     * Seconds added to the device clock, set by setTimeDiff and applied only while debug is true.
     */
    private static long timeOffset = 0;
    private static boolean debug;
    private static String appKey;
    /**
     * Makes creating the device ID atomic, so two threads cannot both generate and store different
     * IDs.
     */
    private static final Object lock = new Object();
    /**
     * Time in ms of the last call that isFrequent allowed; it starts at 0, so the first call
     * always passes.
     */
    private static long lastCheckTime;
    private static Toast toast = null;

    /**
     * Resets a counter to 0 in CacheStore: three source names map to fixed keys, any other name x
     * maps to the key "xpot", and null does nothing.
     */
    public static void setSpot(Context context, String from_ad_type) {
        if (from_ad_type == null)
            return;
        if (from_ad_type.equals("tactic")) {
            CacheStore.getInstance(context).putInt("gonglvspot", 0);
        } else if (from_ad_type.equals("spread")) {
            CacheStore.getInstance(context).putInt("pot", 0);
        } else if (from_ad_type.equals("match")) {
            CacheStore.getInstance(context).putInt("matchspot", 0);
        } else {
            CacheStore.getInstance(context).putInt(from_ad_type + "pot", 0);
        }
    }

    public static String currentTimestamp() {
        // Returns Unix seconds as text; for example, device time 1000 with offset 30 gives "1030"
        // when debug is on and "1000" when it is off.
        return String.valueOf(debug && timeOffset != 0 ? System.currentTimeMillis() / 1000 + timeOffset : System.currentTimeMillis() / 1000);
    }

    public static String getDeviceId(Context context) {
        UUID uuid;
        synchronized (lock) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("devicesyn", Context.MODE_PRIVATE);
            // After the first call the ID is read back from preferences, so it stays the same
            // until the app's data is cleared.
            String deviceId = sharedPreferences.getString("device_id", null);
            if (deviceId != null) {
                uuid = UUID.fromString(deviceId);
            } else {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                try {
                    // An Android ID equal to this value is not used and sends the code to the
                    // fallbacks below.
                    if (!"9774d56d682e549c".equals(androidId)) {
                        // nameUUIDFromBytes is deterministic, so the same source string always
                        // yields the same ID.
                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                    } else {
                        // Uses the telephony device ID only when READ_PHONE_STATE is granted;
                        // otherwise a random UUID is made, which is then stored like any other.
                        if (MetaDataUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                            androidId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                                    .getDeviceId();

                            if (androidId != null) {
                                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                uuid = UUID.randomUUID();
                            }
                        } else {
                            uuid = UUID.randomUUID();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // commit writes synchronously while the lock is still held, so the next caller
                // reads the stored value.
                editor.putString("device_id", uuid.toString()).commit();
            }
        }
        return uuid.toString();
    }

    /**
     * Runs the task inline on the main thread; from other threads it posts through the activity,
     * or through the main handler when the activity is null. Exceptions from the inline run or the
     * posting are printed and swallowed.
     */
    public static void runOnUiThread(Activity activity, Runnable task) {
        try {
            if (isMainThread()) {
                task.run();
            } else if (activity != null) {
                activity.runOnUiThread(task);
            } else if(mainHandler != null){
                mainHandler.post(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Returns the size in MiB to two decimals, rounded half up: 1572864 bytes / 1048576 gives
     * 1.50. Returns null when the file cannot be opened or its size read.
     */
    public static BigDecimal fileSizeMb(File saveFile) {
        FileChannel fc = null;
        BigDecimal fileSizeMb = null;
        try {
            fc = new FileInputStream(saveFile).getChannel();
            BigDecimal fileSize = new BigDecimal(fc.size());
            fileSizeMb = fileSize.divide(new BigDecimal(1024 * 1024), 2, RoundingMode.HALF_UP);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fc) {
                try {
                    // Closing the channel also closes the FileInputStream it came from.
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileSizeMb;
    }

    /**
     * Returns true if called within the given number of seconds of the last allowed call; only
     * allowed calls move lastCheckTime. With 5 seconds, calls at 0 s, 3 s and 6 s give false,
     * true, false.
     */
    public static boolean isFrequent(int seconds) {
        long now = System.currentTimeMillis();
        if (now - lastCheckTime < seconds * 1000) {
            return true;
        }
        lastCheckTime = now;

        return false;
    }

    /**
     * With no file it shares plain text; with an existing regular file it attaches that file as an
     * image stream through a file Uri.
     */
    public static void shareContent(Activity activity, String chooseTitle, String subject, String content, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (file == null) {
            intent.setType("text/plain");
        } else if (file.exists() && file.isFile()) {
            intent.setType("image/*");
            Uri uri = Uri.fromFile(file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        // isValid leaves out null, empty and "null" strings, so those fields are not added.
        if (isValid(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (isValid(content)) {
            intent.putExtra(Intent.EXTRA_TEXT, content);
        }
        // NEW_TASK lets the chooser start even if the activity is not in the foreground.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivity(Intent.createChooser(intent, chooseTitle));
    }

    /**
     * insertImage copies the file into the media store; the broadcast then asks the media scanner
     * to index the original file.
     */
    public static void saveToGallery(Context context, File file) throws IOException {
        MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), "title",
                "description");
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /**
     * Deferred through the parent's message queue, so the view's hit rect is read when the task
     * runs, not at call time.
     */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left,
                                       final int right) {
        ((View) view.getParent()).post(new TouchAreaTask(view, top, bottom, left, right));
    }

    /**
     * Stores server time minus device time in seconds; server 1030 and device 1000 give an offset
     * of 30.
     */
    public static void setTimeDiff(boolean debug, long unixTimestamp) {
        ShotUtils.debug = debug;
        timeOffset = unixTimestamp - System.currentTimeMillis() / 1000;
        Logger2.debug("Utils", "diffValueTime" + timeOffset);
    }

    /**
     * Returns the body stream only for HTTP 200; any other status or any exception gives null.
     * Only a 5 s connect timeout is set, and the caller must close the stream.
     */
    public static InputStream openStream(String address) {
        try {
            URL url = new URL(address);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(5000);
            con.setRequestMethod("GET");
            int responseCode = con.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                return con.getInputStream();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Always returns true. API 11 and later use the content ClipboardManager with a plain-text
     * ClipData; older versions use the text ClipboardManager.
     */
    public static boolean copyToClipboard(Context context, String contents) {
        final Object systemService = context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) systemService;
            ClipData clip = ClipData.newPlainText("text", contents);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) systemService;
            clipboard.setText(contents);
        }
        return true;
    }

    /**
     * Rejects null, empty and the literal "null"; a string of only whitespace counts as valid.
     */
    public static boolean isValid(String s) {
        if (s == null)
            return false;
        if ("".equals(s))
            return false;
        if ("null".equals(s))
            return false;
        return true;
    }

    public static String getAppKey() {
        return appKey;
    }

    /**
     * Returns versionCode as text, or "error" if the package lookup throws.
     */
    public static String getVersionCode(Context context) {
        PackageInfo packInfo = null;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packInfo.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "error";
    }

    /**
     * The concatenation turns a missing versionName into "null"; if the lookup throws, the method
     * returns "error".
     */
    public static String getVersionName(Context context) {
        PackageInfo packInfo = null;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return "" + packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "error";
    }


    /**
     * A null or empty key is logged and ignored, so the previous key stays.
     */
    public static void setAppKey(String appKey) {
        if (appKey != null && appKey.length() > 0) {
            ShotUtils.appKey = appKey;
        } else {
            Logger2.error("Utils", "appKey Invalid format");
        }
    }

    /**
     * Looks up SDKManager in two packages by reflection and calls its static
     * getProjectId(Context). A non-empty result is cached; a failed lookup caches "", so the
     * reflection is not repeated. If the method returns null or empty, projectId stays null and
     * the next call tries again.
     */
    public static String getProjectId(Context context) {
        if (projectId == null) {
            Class clazz = null;
            try {
                clazz = Class.forName(("com.zz.sdk" + ".") + "SDKManager");
            } catch (Throwable t1) {
                try {
                    clazz = Class.forName(("com.zz.sdk2" + ".") + "SDKManager");
                } catch (Throwable t2) {
                    projectId = "";
                }
            }
            if (clazz != null) {
                try {
                    Method method = clazz.getMethod("getProjectId", Context.class);
                    // For a static method, invoke ignores the receiver, so passing the Class
                    // object works.
                    Object result = method.invoke(clazz, context);
                    if (result != null) {
                        String projectId = result.toString();
                        if (!StringUtils.isEmpty(projectId)) {
                            ShotUtils.projectId = projectId;
                        }
                    }
                } catch (Throwable t) {
                    projectId = "";
                }
            }
        }
        return projectId;
    }


    /**
     * Gives for example "en_US" for English in the US, or "en" when the locale has no country.
     */
    public static String getLanguage(Context context) {
        Locale loc = context.getResources().getConfiguration().locale;

        if (loc == null) {
            loc = Locale.getDefault();
        }

        final String language = loc.getLanguage();
        final String country = loc.getCountry();
        if (!TextUtils.isEmpty(country))
            return language + "_" + country;
        else
            return language;
    }

}
