/*
 * Builds a Dialog in one pass: the Builder collects the context, layout, theme, cancel flag and
 * optional size ids, then create() constructs the dialog, sets its content and cancel flag, and
 * resizes its window only when a size was given. The constructor is private, so create() is the
 * only way to get an instance.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog built from a layout, a style and a size in dimension resources, through its Builder.
 */
public class CommonDialog extends Dialog {

    private CommonDialog(Context context, int style) {
        super(context, style);
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults to true, so a built dialog is cancelable unless setCancelable(false) is called.
         */
        private boolean cancelable = true;
        private int layoutId;
        private int heightId;
        private int widthId;
        /**
         * Theme resource id passed straight to Dialog's constructor; left at 0, Dialog falls back
         * to the context's default dialog theme.
         */
        private int style;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /** The height, as a dimension resource id (0 leaves the layout's own). */
        public Builder setHeight(int dimenId) {
            this.heightId = dimenId;
            return this;
        }

        /** The width, as a dimension resource id (0 leaves the layout's own). */
        public Builder setWidth(int dimenId) {
            this.widthId = dimenId;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context, style);
            // layoutId has no default, so setLayoutId has to be called before create().
            dialog.setContentView(layoutId);
            dialog.setCancelable(cancelable);
            Window window = dialog.getWindow();
            // Resizes only when at least one id is set; e.g. width set and height 0 gives
            // setLayout(width in pixels, the window's current height), so the unset side keeps its
            // value.
            if (window != null && (heightId != 0 || widthId != 0)) {
                window.setLayout(size(widthId, window.getAttributes().width), size(heightId, window.getAttributes().height));
            }
            return dialog;
        }

        /**
         * Converts a dimen id to pixels, or returns the window's current value for 0, so an unset
         * side passes through unchanged.
         */
        private int size(int dimenId, int own) {
            return dimenId == 0 ? own : context.getResources().getDimensionPixelSize(dimenId);
        }
    }
}
