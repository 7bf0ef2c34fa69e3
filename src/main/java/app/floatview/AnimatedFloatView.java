/*
 * Floating icon that docks to the top or bottom edge of the screen. When a drag ends, onDragged
 * picks the nearer edge, sets gravity and y to dock there, and animates from the drop point
 * through PointEvaluator. show and onViewAttached restart a five-second Timer whose HideTask posts
 * message 0 to hideHandler from the Timer thread. hideHalf and showFull change only the arrow
 * image's alpha and margins, so createView must have run first.
 */
package app.floatview;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

import app.screenshot.ScreenUtil;
import app.sdk.ResourceIds;
import app.sdk.SdkManager;
import app.util.ResourceIdMapper;

public class AnimatedFloatView extends FloatView {
    private ImageView arrowImage;
    // 2 = docked at the top, 3 = docked at the bottom
    private int edge;
    /**
     * Together with hideTask, null whenever no countdown is pending; both are replaced as a pair
     * under this object's lock.
     */
    private Timer timer;
    private HideTask hideTask;
    private Handler hideHandler;

    public AnimatedFloatView(Activity activity) {
        super(activity);
        // Starts docked at the top until the first drag picks an edge.
        this.edge = 2;
        this.hideHandler = new MessageHandler(this);
    }

    /**
     * Each interpolated Point2 goes to PositionUpdateListener and the finish to
     * AnimationEndListener, both bound to this view.
     */
    private void animateTo(Point2 from, Point2 to) {
        ValueAnimator animator = ValueAnimator.ofObject(new AnimatedFloatView.PointEvaluator(), from, to);
        animator.addUpdateListener(new PositionUpdateListener(this));
        animator.addListener(new AnimationEndListener(this));
        animator.start();
    }

    final synchronized void startAutoHide() {
        // Cancelling first is needed because a cancelled Timer cannot schedule again and a
        // TimerTask cannot be scheduled twice, so each call starts a new five-second countdown
        // from now.
        this.cancelAutoHide();
        if (this.timer == null) {
            this.timer = new Timer();
        }

        if (this.hideTask == null) {
            this.hideTask = new AnimatedFloatView.HideTask();
        }

        if (this.timer != null && this.hideTask != null) {
            this.timer.schedule(this.hideTask, 5000L);
        }

    }

    /**
     * Synchronized with startAutoHide and the HideTask block, so clearing both fields cannot
     * interleave with a new countdown being set up.
     */
    private synchronized void cancelAutoHide() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        if (this.hideTask != null) {
            this.hideTask.cancel();
            this.hideTask = null;
        }

    }

    /**
     * Dims the arrow to half opacity and pulls it half its measured height past the docked edge:
     * an 80 px tall image gets a top margin of -40 at the top edge, or a bottom margin of -40 at
     * the bottom.
     */
    final void hideHalf() {
        this.arrowImage.setAlpha(0.5F);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.arrowImage.getLayoutParams();
        int offset = -(this.arrowImage.getMeasuredHeight() / 2);
        if (this.edge == 2) {
            params.setMargins(0, offset, 0, 0);
        } else {
            params.setMargins(0, 0, 0, offset);
        }

        this.arrowImage.setLayoutParams(params);
    }

    private void showFull() {
        this.arrowImage.setAlpha(1.0F);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.arrowImage.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        this.arrowImage.setLayoutParams(params);
    }

    @Override
    protected void onViewAttached(View view) {
        super.onViewAttached(view);
        this.showFull();
        // Opens the kf page through SdkManager, then restarts the countdown.
        SdkManager.showPageSimple(this.activity, "kf", "kf/index.html");
        this.startAutoHide();
    }

    @Override
    protected void onMoved(View view, int x, int y) {
        super.onMoved(view, x, y);
        // Any move brings the arrow back to full view; it does not restart the countdown.
        this.showFull();
    }

    @Override
    View createView() {
        View view = View.inflate(this.activity, ResourceIdMapper.getResourceId(this.activity, ResourceIds.LayoutResIds.floatImageLayout), null);
        this.arrowImage = view.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.floatImage));
        this.arrowImage.setImageResource(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ImageResIds.customerServiceIcon));
        return view;
    }

    @Override
    protected void onDragged(View view, int x, int y) {
        int oldEdge = this.edge;
        // The shorter screen side sets the split: on 1080 by 2340, a drop at y 400 is under 540
        // and docks to the top, while y 800 docks to the bottom.
        int shortSide = Math.min(ScreenUtil.getScreenWidth(this.activity), ScreenUtil.getScreenHeight(this.activity));
        AnimatedFloatView.Point2 from;
        AnimatedFloatView.Point2 to;
        if (y < shortSide / 2) {
            this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            this.layoutParams.y = 0;
            this.edge = 2;
        } else {
            this.layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            this.layoutParams.y = 0;
            this.edge = 3;
        }

        // The start point depends only on the new edge: the drop y for the top, shortSide minus y
        // for the bottom, since bottom gravity counts y up from that edge. With y 800 and
        // shortSide 1080 the animation runs from 280 to 0.
        if (oldEdge == this.edge) {
            if (oldEdge == 2) {
                from = new AnimatedFloatView.Point2((float) x, (float) y);
                to = new AnimatedFloatView.Point2((float) this.layoutParams.x, (float) this.layoutParams.y);
            } else {
                from = new AnimatedFloatView.Point2((float) x, (float) (shortSide - y));
                to = new AnimatedFloatView.Point2((float) this.layoutParams.x, (float) this.layoutParams.y);
            }
        } else if (oldEdge == 2) {
            from = new AnimatedFloatView.Point2((float) x, (float) (shortSide - y));
            to = new AnimatedFloatView.Point2((float) this.layoutParams.x, (float) this.layoutParams.y);
        } else {
            from = new AnimatedFloatView.Point2((float) x, (float) y);
            to = new AnimatedFloatView.Point2((float) this.layoutParams.x, (float) this.layoutParams.y);
        }

        this.animateTo(from, to);
    }

    @Override
    public void show() {
        super.show();
        // Restarts the countdown even when super.show returned early after dismiss.
        this.startAutoHide();
    }

    /**
     * Interpolates each coordinate linearly: fraction 0.5 between (0, 280) and (0, 0) gives (0,
     * 140).
     */
    public class PointEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            AnimatedFloatView.Point2 start = (AnimatedFloatView.Point2) startValue;
            AnimatedFloatView.Point2 end = (AnimatedFloatView.Point2) endValue;
            float x = start.x + fraction * (end.x - start.x);
            float y = start.y + fraction * (end.y - start.y);
            return new AnimatedFloatView.Point2(x, y);
        }
    }

    class Point2 {
        public float x;
        public float y;

        public Point2(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Runs on the Timer thread, so it only posts message 0 to hideHandler. Cancelling afterwards ends
     * this one-shot timer, unless startAutoHide has meanwhile put a fresh countdown in its place.
     */
    private class HideTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 0;
            AnimatedFloatView.this.hideHandler.sendMessage(message);
            // Holding the view's lock makes the identity check and the cancel one step relative to
            // startAutoHide.
            synchronized (AnimatedFloatView.this) {
                if (AnimatedFloatView.this.hideTask == this) {
                    AnimatedFloatView.this.cancelAutoHide();
                }
            }
        }
    }
}
