/*
 * Turns raw touch events on a view into either a click or a drag. Touch-down records the press
 * position and time and arms a 500 ms long-press task. Each move reports an offset to the
 * DragCallback, and the gesture becomes a drag once the finger leaves a 5 px box. Touch-up fires
 * the click listener for a short tap that was not dragged, or reports the drag end otherwise. Both
 * the callback and the click listener are optional, and every event is consumed.
 */
package app.floatview;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class TouchDragListener implements View.OnTouchListener {
    public boolean canClick = false;
    /**
     * Touch-down position in view-local coordinates. It is used both for the drag threshold and as
     * the offset subtracted from raw screen positions.
     */
    float[] downPos = new float[]{0.0F, 0.0F};
    private DragCallback dragCallback;
    private boolean isDown;
    /**
     * Reset to true on every touch-down and cleared once a move leaves the 5 px box. On touch-up
     * it decides between a click and a drag end.
     */
    private boolean isClick = true;
    /**
     * Last computed drag position. Touch-up reports it again as the drag end point.
     */
    private int dragX = 0;
    private int dragY = 0;
    private View.OnClickListener clickListener;
    private long downTime;
    /**
     * Set by the long-press task after 500 ms, and by any up, cancel or drag. Once it is set, the
     * task changes nothing.
     */
    boolean timedOut = false;
    /**
     * Created with no looper argument, so the long-press task runs on the looper of the thread
     * that built this listener.
     */
    private Handler handler = new Handler();
    private Runnable longPressTask = new LongPressRunnable(this);

    /**
     * Neither constructor sets a drag callback, so drags are reported only after setDragCallback.
     */
    public TouchDragListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 处理拖拽功能的构造函数
     */
    public TouchDragListener(int x, int y) {
        dragX = x;
        dragY = y;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        switch(action) {
        case MotionEvent.ACTION_DOWN:
            this.isDown = true;
            // The task is posted first and timedOut is cleared right after. The task only runs
            // later on the same looper, so it still sees the cleared flag.
            this.handler.postDelayed(this.longPressTask, 500L);
            this.timedOut = false;
            this.downPos[0] = event.getX();
            this.downPos[1] = event.getY();
            this.downTime = System.currentTimeMillis();
            view.setFocusable(true);
            this.isClick = true;
            view.setPressed(true);
            break;
        case MotionEvent.ACTION_UP:
            this.isDown = false;
            this.timedOut = true;
            view.setPressed(false);
            view.setFocusable(false);
            // Wall-clock duration of the press. The click path checks only isClick and this
            // duration, not canClick or timedOut.
            long pressDuration = System.currentTimeMillis() - this.downTime;
            if(this.isClick) {
                // Only a short tap counts as a click
                if(pressDuration <= 400L) {
                    if(this.clickListener != null) {
                        this.clickListener.onClick(view);
                    }
                }
            } else {
                if(this.dragCallback != null) {
                    // Reports the position stored by the last move event, not the position of the
                    // up event itself.
                    this.dragCallback.onDragEnd(view, this.dragX, this.dragY);
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            this.isDown = false;
            this.timedOut = true;
            view.setPressed(false);
            view.setFocusable(false);
            break;
        case MotionEvent.ACTION_MOVE:
            this.isDown = true;
            // Raw screen position minus the touch-down offset inside the view gives where the
            // view's top-left belongs. For example, a finger at raw (500, 800) that pressed at
            // (20, 30) in the view yields (480, 770).
            this.dragX = (int)(event.getRawX() - this.downPos[0]);
            this.dragY = (int)(event.getRawY() - this.downPos[1]);
            // Moving more than 5px turns the gesture into a drag
            if(Math.abs(event.getX() - this.downPos[0]) > 5.0F || Math.abs(event.getY() - this.downPos[1]) > 5.0F) {
                this.timedOut = true;
                this.isClick = false;
            }

            if(this.dragCallback != null) {
                // Called on every move, including those still inside the 5 px box before the
                // gesture counts as a drag.
                this.dragCallback.onDragMove(view, this.dragX, this.dragY);
            }
        }

        // Returning true consumes the whole gesture, so the view's own click handling never runs
        // and taps reach only clickListener.
        return true;
    }

    /**
     * Returns this, so the setters can be chained.
     */
    public TouchDragListener setClickListener(final View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public TouchDragListener setDragCallback(DragCallback dragCallback) {
        this.dragCallback = dragCallback;
        return this;
    }

    /**
     * Positions passed in are raw screen coordinates minus the touch-down offset within the view.
     */
    interface DragCallback {
        void onDragEnd(View view, int x, int y);

        void onDragMove(View view, int x, int y);
    }
}
