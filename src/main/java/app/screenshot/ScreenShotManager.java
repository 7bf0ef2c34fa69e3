/*
 * Takes one screenshot through MediaProjection. requestCapture reuses a stored permission grant or
 * hands off to BlocActivity; handleResult stores the grant from the permission result; startSteps
 * then starts capture directly or through a foreground service. scheduleStart runs three timed
 * tasks: at 0 ms a projection and a mirroring virtual display are set up on the ImageReader
 * surface, at 200 ms ImageSaver reads a frame on a worker thread, and at 300 ms the display and
 * projection are released. Results reach the callback through postCallback on the handler.
 */
package app.screenshot;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.callback.ResultCallback;
import org.jar.bloc.BlocActivity;

/**
 * Process-wide singleton. A permission result stored here is kept for later captures until
 * destroy() drops the instance; from Android 14 on, a grant serves one capture only.
 */
public class ScreenShotManager {
    private static ScreenShotManager instance;

    /**
     * Set by requestCapture and read later by ImageSaver on its worker thread.
     */
    String savePath;
    ResultCallback<Integer> callback;
    /**
     * Stored by handleResult; requestCapture reuses the grant only when this is RESULT_OK and
     * resultData is non-null.
     */
    private int resultCode;
    private Intent resultData;

    /**
     * Bound to the looper of the thread that constructs the manager, so callback tasks and the
     * projection callback run there; that thread must have a Looper.
     */
    private Handler handler = new Handler();

    private Context context;
    private WindowManager windowManager;
    private MediaProjectionManager projectionManager;

    private int screenWidth;
    private int screenHeight;
    private int densityDpi;

    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    ImageReader imageReader;

    private ScreenShotManager(Context context) {
        this.context = context;
        initDisplay();
    }

    /**
     * The context passed on the first call is kept for the life of the instance; later calls
     * ignore their argument.
     */
    public static ScreenShotManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenShotManager.class) {
                if (instance == null) {
                    instance = new ScreenShotManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing before getInstance has run; the grant reaches handleResult only through this
     * method.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (instance == null) {
            return;
        }
        instance.handleResult(requestCode, resultCode, data);
    }

    public static boolean isSupported() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        return false;
    }

    /**
     * Releases the display and projection, then drops the instance, so the next getInstance
     * rereads the display size and has no stored grant.
     */
    public static void destroy() {
        if (instance != null) {
            instance.stopVirtual();
        }
        instance = null;
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initDisplay() {
        projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The size is read once, at construction, so a later change of display size is seen only
        // after destroy and a new getInstance.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        densityDpi = displayMetrics.densityDpi;

        // The reader matches the screen size in RGBA_8888 and holds at most 2 images;
        // acquireLatestImage in ImageSaver takes the newest one.
        imageReader = ImageReader.newInstance(screenWidth, screenHeight,
                PixelFormat.RGBA_8888, 2);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    final void startCapture() {
        // A new thread keeps bitmap conversion and file writing off the handler's thread.
        new Thread(new ImageSaver(this)).start();
    }

//    取得Image之后,根据byte[]数据转为bitmap,通过Bitmap的compress()这个最易理解的方法来保存为本地文件...

    final void startVirtual() {
        // An existing projection is reused; stopVirtual sets it to null, so after a full scheduled
        // run the next one creates it again.
        if (mediaProjection == null) {
            createProjection();
        }
        createVirtualDisplay();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createProjection() {
        mediaProjection = projectionManager.getMediaProjection(resultCode, resultData);
        // Android 14 and later refuse a virtual display until a callback is registered.
        mediaProjection.registerCallback(new MediaProjection.Callback() {
        }, handler);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createVirtualDisplay() {
        // AUTO_MIRROR makes the virtual display show the default display's contents, which are
        // drawn into the ImageReader's surface.
        virtualDisplay = mediaProjection.createVirtualDisplay("capture_screen",
                screenWidth, screenHeight,
                densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(), null, null);
    }

    final void postCallback(final int code) {
        handler.post(new CallbackTask(this, code));
    }

    final void scheduleStart() {
        // A new Handler on the calling thread: the virtual display has 200 ms to fill the reader
        // before a frame is taken, and teardown comes 100 ms after that.
        Handler handler = new Handler();
        handler.postDelayed(new StartVirtualTask(this), 0);
        handler.postDelayed(new StartCaptureTask(this), 200);
        handler.postDelayed(new StopVirtualTask(this), 300);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void stopVirtual() {
        try {
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            if (mediaProjection != null) {
                mediaProjection.stop();
                mediaProjection = null;
                // Android 14 and later refuse to reuse a grant once its projection has stopped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    resultData = null;
                }
            }
            // Stops the foreground service that startSteps starts on Android 10 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                context.stopService(new Intent(context, CaptureService.class));
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed; the release steps after the failing one are
            // skipped.
            e.printStackTrace();
        }
    }

    public void requestCapture(Activity activity, String savePath, ResultCallback<Integer> callback) {
        this.savePath = savePath;
        this.callback = callback;
        // A stored grant skips the permission prompt.
        if (resultCode == Activity.RESULT_OK && null != resultData) {
            startSteps();
        } else {
            BlocActivity.launchWithBundle(activity, 16, null);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean requestPermission(Activity activity) {
        try {
            // Request code 11111 must match the check in handleResult, or the grant is ignored.
            activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), 11111);
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // If the prompt cannot open, the callback gets code 1.
            postCallback(1);
        }
        return false;
    }


    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Results carrying any other request code are ignored.
        if (requestCode != 11111) {
            return;
        }
        // Stored even on cancel, so a later requestCapture sees a code other than RESULT_OK and
        // does not reuse the grant.
        this.resultCode = resultCode;
        resultData = data;
        // Any code other than RESULT_CANCELED, including custom codes, goes on to capture.
        if (resultCode == Activity.RESULT_CANCELED) {
            postCallback(1);
        } else {
            startSteps();
        }
    }

    /**
     * From Android 10 on, a projection is given only while a foreground service of type
     * mediaProjection runs: CaptureService starts the steps once it is in the foreground.
     */
    private void startSteps() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.startForegroundService(new Intent(context, CaptureService.class));
        } else {
            scheduleStart();
        }
    }


}
