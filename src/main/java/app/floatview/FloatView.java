/*
 * Base for views overlaid on an activity through its WindowManager as application windows.
 * initWindow builds the content view, lets subclasses find children, sets layout params and wires
 * a TouchDragListener whose clicks and drags go to FloatClickListener and FloatDragHandler. show,
 * hide and dismiss add or remove the view with errors swallowed, and subclasses react through
 * onViewAttached, onMoved and onDragged, which do nothing here.
 */
package app.floatview;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import app.floating.FloatWindowManager;
import app.util.ResourceIdMapper;

public abstract class FloatView {
    protected Activity activity;
    protected WindowManager.LayoutParams layoutParams;
    protected WindowManager windowManager;
    protected View contentView;
    /**
     * Once dismiss sets this, show returns without adding the view again. hide leaves it false.
     */
    private boolean dismissed = false;
    protected Handler handler = new Handler();
    protected boolean movable = true;

    public FloatView(Activity activity) {
        this.dismissed = false;
        this.activity = activity;
    }

    /**
     * Acts only while the view is attached; gravity switches to left and top so x and y are
     * offsets from the top-left corner, and a failed layout update is ignored.
     */
    final void moveTo(View view, int x, int y) {
        if (this.contentView.getParent() != null) {
            this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            this.layoutParams.x = x;
            this.layoutParams.y = y;

            try {
                this.windowManager.updateViewLayout(view, this.layoutParams);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Maps the logical id from ResourceIds to the real one, then tags the view with the logical id
     * under the real id as key. A view missing from the layout fails at setTag.
     */
    protected <T extends View> T findView(int viewId) {
        int id = ResourceIdMapper.getResourceId(this.activity, viewId);
        T view = this.contentView.findViewById(id);
        view.setTag(id, viewId);
        return view;
    }

    protected void initView() {
    }

    /**
     * Must run before show, hide or moveTo, which use the fields set here. createView runs before
     * initView so that subclasses can find their child views.
     */
    public void initWindow(int gravity, int x, int y) {
        this.windowManager = activity.getWindowManager();
        this.contentView = this.createView();
        this.initView();
        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        // The flags given to the constructor are replaced here
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Translucent navigation needs API 19, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }

        this.layoutParams.gravity = gravity;
        this.layoutParams.x = x;
        this.layoutParams.y = y;
        // The listener is given the same starting x and y as the window.
        this.contentView.setOnTouchListener((new TouchDragListener(x, y)).setClickListener(new FloatClickListener(this)).setDragCallback(new FloatDragHandler(this)));
    }

    protected void onViewAttached(View view) {
    }

    protected void onMoved(View view, int x, int y) {
    }

    /**
     * Gives a child view its own TouchDragListener, sending clicks to clickListener and drags to a
     * FloatDragOffsetHandler for this view.
     */
    protected void bindTouch(View view, View.OnClickListener clickListener) {
        view.setOnTouchListener((new TouchDragListener(clickListener)).setDragCallback(new FloatDragOffsetHandler(this)));
    }

    abstract View createView();

    protected void onDragged(View view, int x, int y) {
    }

    public void show() {
        // Returns early after dismiss; otherwise system UI is hidden on every call, and the view
        // is added only when it has no parent, so repeat calls do not add it twice.
        if (this.dismissed) {
            return;
        }
        this.hideSystemUi();
        if (this.contentView.getParent() == null) {
            try {
                this.windowManager.addView(this.contentView, this.layoutParams);
            } catch (Exception ignored) {
            }
        }

    }

    protected void hideSystemUi() {
        // Above Honeycomb and below KitKat the decor view gets flag 8; from KitKat on, sticky
        // immersive mode hides the status and navigation bars, which return briefly after a swipe.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = activity.getWindow().getDecorView();
            v.setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = this.activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

    }

    /**
     * Leaves dismissed false, so a later show can add the view again.
     */
    public void hide() {
        try {
            this.windowManager.removeView(this.contentView);
        } catch (Exception ignored) {
        }

    }

    public void dismiss() {
        try {
            // Set before removeView, so even when removal throws, later show calls stay blocked.
            this.dismissed = true;
            this.windowManager.removeView(this.contentView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public FloatWindowManager.FloatLayout getPosition() {
        // Reads the current gravity and offsets, so initWindow must have run.
        return new FloatWindowManager.FloatLayout(this.layoutParams.gravity, this.layoutParams.x, this.layoutParams.y);
    }


}
