/*
 * Runs a floating button that docks to the left or right screen edge, dims and half-tucks away
 * after idling, and prepares a full-screen menu layout whose side columns hold shortcut buttons.
 * At each drag end the button snaps to the nearer edge, its height is clamped into a band, it
 * slides there with a ValueAnimator, and a 3 s Timer starts. onMoved stops that timer, and both
 * onMoved and show undo any dimming; show also restarts the timer. The timer task runs on the
 * Timer thread and only sends messages to fadeHandler, which makes the view changes. isOnRight,
 * isFocused, isAlpha and isOpen are shared by the drag code, the timer task and the handler.
 */
package app.floatview;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import app.screenshot.Logger2;
import app.screenshot.ScreenShotManager;
import app.screenshot.ScreenUtil;
import app.sdk.ResourceIds;
import app.sdk.SdkManager;
import app.util.CommonUtils;
import app.util.DisplayUtil;
import app.util.ResourceIdMapper;

import org.jar.bloc.config.StoragePaths;

public class WindowFloatView extends FloatView {
    /**
     * Non-null only while a fade pass is scheduled. startTimer checks it to avoid scheduling
     * twice.
     */
    private HideTimerTask hideTask;
    private LinearLayout leftColumn;
    private LinearLayout rightColumn;
    LinearLayout footerLayout;
    LinearLayout headerLayout;
    private ImageView closeButton;
    private ImageView minimizeButton;
    private ImageView rightToggle;
    private ImageView leftToggle;
    private ImageView cutRight;
    private ImageView cutLeft;
    private ImageView publishRight;
    private ImageView publishLeft;
    private ImageView homeRight;
    private ImageView homeLeft;
    /**
     * The edge the button is docked to, set in onDragged. The handler reads it to choose which way
     * to tuck the button.
     */
    boolean isOnRight = false;
    /**
     * True after recent use. The timer task clears it on the pass that dims the button.
     */
    Boolean isFocused = true;
    /**
     * True while the button is dimmed. onMoved and show restore full opacity and zero margins,
     * then clear it.
     */
    Boolean isAlpha = false;
    /**
     * While set, a recently used button is not dimmed by the timer task.
     */
    Boolean isOpen = false;
    Boolean isPending = false;
    /**
     * Created in the constructor as a WindowFloatHandler bound to this view.
     */
    Handler fadeHandler;
    View homeLeftDot;
    View homeRightDot;
    FrameLayout container;
    private ImageView dragHandle;
    WindowManager.LayoutParams windowParams;
    View shadowView;
    private Timer timer;
    /**
     * Read from a system feature flag in initView. It selects the stricter vertical snapping in
     * onDragged.
     */
    private boolean hasNotch = false;
    View rootView;
    /**
     * Latest resting position, set from initWindow and after each snap in onDragged.
     */
    private int lastY;
    private int lastX;
    float[] touchOffset = {0, 0};
    private FrameLayout homeLeftContainer;
    private FrameLayout homeRightContainer;

    /**
     * fadeHandler is built after super returns, so the handler uses the looper of the thread
     * running this constructor.
     */
    public WindowFloatView(Activity activity) {
        super(activity);
        fadeHandler = new WindowFloatHandler(this);
    }

    /**
     * Schedules one fade pass 3 s ahead unless one is already pending. A cancelled java.util.Timer
     * cannot schedule again, which is why stopTimer drops it and a new one is built here.
     * Synchronized with stopTimer and the task's own cleanup, because the task runs on the Timer
     * thread.
     */
    final synchronized void startTimer() {
        if (hideTask != null) {
            return;
        }
        if (timer == null) {
            timer = new Timer();
        }
        if (hideTask == null) {
            hideTask = new HideTimerTask();
        }
        if (!(timer == null || hideTask == null)) {
            timer.schedule(hideTask, 3000L);
        }
        Logger2.log("WindowFloatView", "定时器已经打开");
    }

    /**
     * Cancels the Timer and the pending task and drops both, so the next startTimer starts fresh.
     * With nothing pending it only logs.
     */
    final synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
            Logger2.log("WindowFloatView", "timerTask==" + hideTask);
        }
        Logger2.log("WindowFloatView", "定时器已经关闭");
    }

    /**
     * Builds left and right copies of the home, publish and cut buttons, each pair sharing one
     * click listener. A pair is added to leftColumn and rightColumn only when SdkManager reports
     * that entrance as shown. It needs both columns already found by initView. Left copies get a
     * 10 dp left margin and right copies a 10 dp right margin, mirroring the two sides.
     */
    private void initButtons() {
        SocialClickListener homeListener = new SocialClickListener(this);
        homeLeft = new ImageView(activity);
        homeRight = new ImageView(activity);
        homeLeft.setImageResource(ResourceIdMapper.getResourceId(activity, ResourceIds.ImageResIds.homeIcon));
        homeRight.setImageResource(ResourceIdMapper.getResourceId(activity, ResourceIds.ImageResIds.homeIcon));
        homeLeft.setOnClickListener(homeListener);
        homeRight.setOnClickListener(homeListener);
        // The home pair is wrapped in FrameLayouts so a 5 dp red dot can sit at the top right of
        // the icon, 5 dp in from the top and right.
        if (SdkManager.isEntranceShown(activity, "home")) {
            homeLeftContainer = new FrameLayout(activity);
            homeRightContainer = new FrameLayout(activity);
            homeLeftDot = new View(activity);
            homeRightDot = new View(activity);
            homeLeftDot.setBackgroundResource(ResourceIdMapper.getResourceId(activity, ResourceIds.ImageResIds.redDot));
            homeLeftDot.setVisibility(View.VISIBLE);
            homeRightDot.setBackgroundResource(ResourceIdMapper.getResourceId(activity, ResourceIds.ImageResIds.redDot));
            homeRightDot.setVisibility(View.VISIBLE);
            // Both dots are given this same params instance.
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(DisplayUtil.dipToPx(activity, 5), DisplayUtil.dipToPx(activity, 5));
            dotParams.setMargins(0, DisplayUtil.dipToPx(activity, 5), DisplayUtil.dipToPx(activity, 5), 0);
            dotParams.gravity = Gravity.RIGHT;
            homeLeftDot.setLayoutParams(dotParams);
            homeRightDot.setLayoutParams(dotParams);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.setMargins(DisplayUtil.dipToPx(activity, 10), 0, 0, 0);
            homeLeftContainer.setLayoutParams(linearParams);
            homeLeftContainer.addView(homeLeft);
            homeLeftContainer.addView(homeLeftDot);
            leftColumn.addView(homeLeftContainer);
            LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rightParams.setMargins(0, 0, DisplayUtil.dipToPx(activity, 10), 0);
            homeRightContainer.setLayoutParams(rightParams);
            homeRightContainer.addView(homeRight);
            homeRightContainer.addView(homeRightDot);
            rightColumn.addView(homeRightContainer);
        }
        // Images and listeners are set even when an entrance is hidden; in that case the views are
        // simply not added.
        PublishClickListener publishListener = new PublishClickListener(this);
        publishLeft = new ImageView(activity);
        publishRight = new ImageView(activity);
        publishLeft.setImageResource(ResourceIdMapper.getResourceId(activity, ResourceIds.ImageResIds.publishIcon));
        publishLeft.setOnClickListener(publishListener);
        publishRight.setImageResource(ResourceIdMapper.getResourceId(activity, ResourceIds.ImageResIds.publishIcon));
        publishRight.setOnClickListener(publishListener);
        if (SdkManager.isEntranceShown(activity, "publish")) {
            LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            leftParams.setMargins(DisplayUtil.dipToPx(activity, 10), 0, 0, 0);
            publishLeft.setLayoutParams(leftParams);
            leftColumn.addView(publishLeft);
            LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rightParams.setMargins(0, 0, DisplayUtil.dipToPx(activity, 10), 0);
            publishRight.setLayoutParams(rightParams);
            rightColumn.addView(publishRight);
        }
        CutViewClickListener cutViewListener = new CutViewClickListener(this);
        cutLeft = new ImageView(activity);
        cutLeft.setImageResource(ResourceIdMapper.getResourceId(activity, ResourceIds.ImageResIds.cutIcon));
        cutLeft.setOnClickListener(cutViewListener);
        cutRight = new ImageView(activity);
        cutRight.setImageResource(ResourceIdMapper.getResourceId(activity, ResourceIds.ImageResIds.cutIcon));
        cutRight.setOnClickListener(cutViewListener);
        if (SdkManager.isEntranceShown(activity, "cutview")) {
            LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            leftParams.setMargins(DisplayUtil.dipToPx(activity, 10), 0, 0, 0);
            cutLeft.setLayoutParams(leftParams);
            leftColumn.addView(cutLeft);
            LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rightParams.setMargins(0, 0, DisplayUtil.dipToPx(activity, 10), 0);
            cutRight.setLayoutParams(rightParams);
            rightColumn.addView(cutRight);
        }
    }

    /**
     * Requests a capture into a time-stamped JPEG under StoragePaths.rootDir, and the result goes
     * to a ScreenshotCallback with both the file and its path. Without capture support, it shows a
     * toast and logs a window event instead.
     */
    final void takeScreenshot() {
        if (ScreenShotManager.isSupported()) {
            String s = StoragePaths.rootDir + "/Screenshot_" + System.currentTimeMillis() + ".jpg";
            File imgFile = new File(s);
            // The path is handed to requestCapture, so its folder chain is created first.
            if (!imgFile.getParentFile().exists()) {
                imgFile.getParentFile().mkdirs();
            }
            ScreenShotManager.getInstance(activity).requestCapture(activity, s, new ScreenshotCallback(this, imgFile, s));
        } else {
            Toast.makeText(activity, activity.getResources().getString(ResourceIdMapper.getResourceId(activity, ResourceIds.StringIds.screenshotUnsupported)), Toast.LENGTH_SHORT).show();
            SdkManager.logEvent(activity, "window");
        }
    }

    /**
     * Animates between two Point2 values over the ValueAnimator default duration, interpolated
     * linearly by PointEvaluator. Each frame goes to LayoutAnimationListener.
     */
    private void animateTo(Point2 from, Point2 to) {
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new PointEvaluator(), from, to);
        valueAnimator.addUpdateListener(new LayoutAnimationListener(this));
        valueAnimator.start();
    }

    public boolean isRightSide() {
        return isOnRight;
    }

    /**
     * Builds the menu root and its window params, wires the menu buttons, then finds the floating
     * container in contentView and attaches touch handling. contentView and findView are used only
     * after super.initView has run.
     */
    @Override
    protected void initView() {
        super.initView();
        rootView = View.inflate(this.activity, ResourceIdMapper.getResourceId(activity, ResourceIds.LayoutResIds.menuLayout), null);
        rootView.setOnClickListener(new HideViewClickListener(this));
        // A full-screen, application-type, transparent window that never takes focus. Clicks on
        // empty parts of rootView go to HideViewClickListener.
        windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it. On
        // KitKat and later the navigation bar is also made translucent.
        windowParams.flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                : WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        headerLayout = rootView.findViewById(ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.headerLayout));
        footerLayout = rootView.findViewById(ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.footerLayout));
        leftColumn = rootView.findViewById(ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.leftColumn));
        minimizeButton = rootView.findViewById(ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.minimizeButton));
        closeButton = rootView.findViewById(ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.closeButton));
        minimizeButton.setOnClickListener(new ResetViewClickListener(this));
        closeButton.setOnClickListener(new CollapseViewClickListener(this));
        rightColumn = rootView.findViewById(ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.rightColumn));
        leftToggle = rootView.findViewById(ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.leftToggle));
        rightToggle = rootView.findViewById(ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.rightToggle));
        CloseClickListener closeListener = new CloseClickListener(this);
        leftToggle.setOnClickListener(closeListener);
        rightToggle.setOnClickListener(closeListener);
        // Must come after the column lookups above, since initButtons adds views to both columns.
        initButtons();
        hasNotch = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        container = (FrameLayout) findView(ResourceIds.ViewIds.container);
        dragHandle = contentView.findViewById(ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.dragHandle));
        // Taps on the container go to ExpandClickListener, while drags go through the base class
        // handling.
        bindTouch(container, new ExpandClickListener(this));
        shadowView = contentView.findViewById(ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.shadowView));
        // Registers a shared message listener, which dismiss clears again.
        CommonUtils.setMessageListener(new TacticSpotReceiver(this));
    }

    @Override
    public void initWindow(int gravity, int x, int y) {
        super.initWindow(gravity, x, y);
        // The starting position counts as the first resting place.
        lastX = x;
        lastY = y;
    }

    /**
     * Runs on every drag move, even when movement is disabled. It cancels the pending fade pass
     * and, if the button is dimmed, restores zero margins and full opacity. A half-tucked button
     * therefore comes fully back on screen while being dragged.
     */
    @Override
    protected void onMoved(View view, int x, int y) {
        stopTimer();
        Log.e("onMove----------->", "isopen===" + this.isOpen);
        if (isAlpha) {
            FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) container.getLayoutParams();
            containerParams.setMargins(0, 0, 0, 0);
            container.setLayoutParams(containerParams);
            container.setAlpha(1f);
            isFocused = true;
            isAlpha = false;
        }
    }

    @Override
    View createView() {
        return View.inflate(activity, ResourceIdMapper.getResourceId(activity, ResourceIds.LayoutResIds.floatLayout), null);
    }

    /**
     * At drag end, snaps the button to the nearer side, clamps its height, slides it into place
     * and restarts the fade countdown. The final position is then saved in FloatPosition.
     */
    @Override
    protected void onDragged(View view, int x, int y) {
        if (!movable) {
            return;
        }
        Logger2.log("onMove", "tartfunction----onMoveEnd");
        boolean wasOnRight = isOnRight;
        // Uses the longer of width and height as the horizontal extent. For example, 2340 x 1080
        // gives a midpoint of 1170 in either orientation.
        int screenMaxWidth = Math.max(ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity));
        // Snap to the nearer vertical edge
        if (x < screenMaxWidth / 2) {
            // x is 0 on both sides because gravity picks the edge. With RIGHT gravity, the window
            // x counts inward from the right edge.
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.x = 0;
            isOnRight = false;
        } else {
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            layoutParams.x = 0;
            isOnRight = true;
        }
        // The shorter side serves as the vertical extent for the band limits.
        int screenMinWidth = Math.min(ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity));
        // Example with a short side of 1080: bandHeight is 216. y below 216 gives 216 and y above 864 gives
        // 792 (216*11/3). y from 321 to 539 gives 216 and y from 541 to 701 gives 792. Any other y
        // leaves layoutParams.y as it was.
        if (hasNotch) {
            int bandHeight = screenMinWidth / 5;
            if (y < bandHeight) {
                layoutParams.y = bandHeight;
            } else if (y <= bandHeight * 4) {
                int screenMiddle = screenMinWidth / 2;
                if (y <= screenMiddle - 220 || y >= screenMiddle) {
                    if (y > screenMiddle) {
                        if (y < screenMiddle + 162) {
                            layoutParams.y = (bandHeight * 11) / 3;
                        }
                    }
                } else {
                    layoutParams.y = bandHeight;
                }
            } else {
                layoutParams.y = (bandHeight * 11) / 3;
            }
        } else {
            // Without the feature flag, y is only clamped. With a short side of 1080, a y of 100
            // becomes 216, 500 stays 500, and 900 becomes 792.
            int bandHeight = screenMinWidth / 5;
            if (y < bandHeight) {
                layoutParams.y = bandHeight;
            } else if (y <= bandHeight * 4) {
                layoutParams.y = y;
            } else {
                layoutParams.y = (bandHeight * 11) / 3;
            }
        }
        // Saves the snapped resting position.
        lastX = layoutParams.x;
        lastY = layoutParams.y;
        Point2 from;
        Point2 to;
        // Whatever the old side, the start is the drag x when the button now docks left. When it
        // docks right, the start is x mirrored into right-based coordinates, matching the gravity
        // set above. For example, a width of 2340, an x of 1500 and a 120 px button start 720 from
        // the right.
        if (wasOnRight != isOnRight) {
            if (!wasOnRight) {
                from = new Point2((float) (screenMaxWidth - x - container.getMeasuredWidth()), (float) y);
                to = new Point2((float) layoutParams.x, (float) layoutParams.y);
            } else {
                from = new Point2((float) x, (float) y);
                to = new Point2((float) layoutParams.x, (float) layoutParams.y);
            }
        } else if (!wasOnRight) {
            from = new Point2((float) x, (float) y);
            to = new Point2((float) layoutParams.x, (float) layoutParams.y);
        } else {
            from = new Point2((float) (screenMaxWidth - x - container.getMeasuredWidth()), (float) y);
            to = new Point2((float) layoutParams.x, (float) layoutParams.y);
        }
        // The slide runs asynchronously, and the fade countdown starts at once, 3 s from the drop.
        animateTo(from, to);
        startTimer();
        // Publishes the snapped position to static FloatPosition fields.
        org.jar.bloc.config.FloatPosition.x = layoutParams.x;
        org.jar.bloc.config.FloatPosition.y = layoutParams.y;
    }

    /**
     * Makes the container visible and undoes any dimming or tucking, marking the button as
     * recently used. It then starts the 3 s fade countdown.
     */
    @Override
    public void show() {
        super.show();
        container.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        containerParams.setMargins(0, 0, 0, 0);
        container.setLayoutParams(containerParams);
        container.setAlpha(1f);
        isFocused = true;
        isAlpha = false;
        startTimer();
    }

    @Override
    public void hide() {
        // Stopping the countdown keeps a pass from sending fade messages for a hidden button.
        super.hide();
        stopTimer();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregisters the listener that initView set.
        CommonUtils.setMessageListener(null);
    }

    /**
     * Mutable pair of float coordinates used as animator values.
     */
    class Point2 {
        public float posX;
        public float posY;

        public Point2(float x, float y) {
            posX = x;
            posY = y;
        }
    }

    /**
     * Linear interpolation, e.g. fraction 0.5 from (100, 200) to (0, 300) gives (50, 250).
     */
    public class PointEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            Point2 start = (Point2) startValue;
            Point2 end = (Point2) endValue;
            float startX = start.posX;
            float x = (end.posX - startX) * fraction + startX;
            float startY = start.posY;
            return new Point2(x, startY + (fraction * (end.posY - startY)));
        }
    }

    // Fades the button when it has not been used for a while
    private class HideTimerTask extends TimerTask {
        /**
         * Runs on the Timer thread, so view changes are posted to fadeHandler instead of done here.
         */
        @Override
        public void run() {
            // Only a visible container is handled. If the button was not used recently and is not
            // dimmed, a fade is requested. If it was used recently, the flag is cleared and a fade
            // is requested unless the button is already dimmed or isOpen is set.
            if (container.getVisibility() == View.VISIBLE) {
                if (!isFocused) {
                    Logger2.log("WindowFloatView", "按钮近期未被点击，isfoucse==" + String.valueOf(isFocused) + "即将检测按钮是否被透明化");
                    if (!isAlpha) {
                        Logger2.log("WindowFloatView", "按钮还未被透明化，isAlpha==" + String.valueOf(isAlpha) + "即将透明化按钮");
                        Message message = new Message();
                        message.what = 1;
                        fadeHandler.sendMessage(message);
                    } else {
                        Logger2.log("WindowFloatView", "按钮已经透明化，isAlpha==" + String.valueOf(isAlpha) + "无需进行操作");
                    }
                } else {
                    Logger2.log("WindowFloatView", "按钮近期被点击，isfoucse==" + String.valueOf(isFocused) + "即将检测按钮是否被透明化");
                    if (!isAlpha) {
                        Logger2.log("WindowFloatView", "按钮还未被透明化，isAlpha==" + String.valueOf(isAlpha) + "即将检测按钮是否展开");
                        if (!isOpen) {
                            Logger2.log("WindowFloatView", "按钮关闭，isopen==" + String.valueOf(isOpen) + "即将设置isfoucse的值");
                            // Cleared here so that, after a later startTimer, the next pass takes
                            // the not-recently-used branch.
                            isFocused = false;
                            Logger2.log("WindowFloatView", "设置isfoucse的值，isfoucse==" + String.valueOf(isFocused));
                            Message message2 = new Message();
                            message2.what = 1;
                            fadeHandler.sendMessage(message2);
                        }
                    }
                }
            }
            // Each run ends the countdown, so a later fade needs a fresh startTimer; one that a move
            // or reshow has meanwhile started stays.
            synchronized (WindowFloatView.this) {
                if (hideTask == this) {
                    stopTimer();
                }
            }
        }
    }
}
