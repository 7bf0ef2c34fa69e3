/*
 * Floating view inflated from dialogFloatLayout whose onViewAttached opens a new InfoDialog on
 * every call and skips the base hook.
 */
package app.floatview;

import android.app.Activity;
import android.view.View;

import app.dialog.InfoDialog;
import app.sdk.ResourceIds;
import app.util.ResourceIdMapper;

public class DialogFloatView extends FloatView {
    public DialogFloatView(Activity activity) {
        super(activity);
    }

    @Override
    protected void onViewAttached(View view) {
        (new InfoDialog(this.activity)).show();
    }

    @Override
    View createView() {
        return View.inflate(this.activity, ResourceIdMapper.getResourceId(this.activity, ResourceIds.LayoutResIds.dialogFloatLayout), null);
    }
}
