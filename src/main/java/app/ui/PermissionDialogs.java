/*
 * Builds the dialog that sends the user to this app's system settings page, and offers checks on
 * whether permissions are granted. showPermissionSettingDialog acts only when no permission in the
 * array wants a rationale; it then builds the dialog through createSettingDialog and keeps it in a
 * static field shared by all calls. The settings button opens the app details screen, while the
 * cancel button and a released back key both report 4020 to the callback and dismiss the dialog.
 * hasAllPermissions checks the current grant state, and allGranted checks the results of one
 * request.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import permission.PermissionRequester;
import content.BaseStore;

import com.calvero.client.api.callback.RequestPermissionCallback;
import com.calvero.client.api.utils.RUtil;
import com.calvero.common.utils.AppContextHolder;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.LogUtil2;

/**
 * 权限管理弹框工具类
 **/
public class PermissionDialogs {
    private static boolean mSettingsDialogShown;
    /**
     * Holds the latest settings dialog; each call that passes the rationale check replaces it, and
     * a failed build leaves it null.
     */
    private static AlertDialog mPermissionDialog;

    /**
     * Returns true as soon as any one permission should show a rationale, so an empty array gives
     * false.
     */
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (PermissionRequester.shouldShowRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    private static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" scheme with this app's package name points the details screen at this app
        // and not at a list of apps.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    private static void onSettingsClicked(final Activity activity, DialogInterface dialog, int which) {
        openAppSettings(activity);
    }

    private static void onCancelClicked(final RequestPermissionCallback callback, String module, DialogInterface dialog, int which) {
        if (callback != null) {
            // 4020: user cancelled the authorization
            callback.onRequestPermissionResult(4020, module);
        }
        // The dialog is dismissed even when there is no callback to notify.
        dialog.dismiss();
    }

    /**
     * Releasing the back key answers as the cancel button does. Returning false leaves the event
     * unconsumed, so default handling still runs.
     */
    private static boolean onKeyDismiss(final RequestPermissionCallback callback, String module, DialogInterface dialog, int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onCancelClicked(callback, module, dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        }
        return false;
    }

    public static AlertDialog createSettingDialog(final Activity activity, String content, final RequestPermissionCallback callback, final String module) {
        try {
            AlertDialog dialog = null;
            // Null or empty content falls back to a default message; either way the text then goes
            // through String.format with the application name, so a message that holds a
            // placeholder such as %s gets that name filled in.
            if (TextUtils.isEmpty(content))
                content = RUtil.getString(activity, "nt_string_user_permission_tips_setting_content");

            LanguageUtil.applyAppLanguage(activity);
            content = String.format(content, AppContextHolder.getApplicationName(activity));
            dialog = new AlertDialog.Builder(activity, RUtil.getStyleId(activity, "SDKAlertTheme"))
                    .setTitle(RUtil.getString(activity, "nt_string_user_permission_tips"))
                    .setMessage(content)
                    .setPositiveButton(RUtil.getString(activity, "nt_string_user_permission_btn_setting"), (dialogInterface, which) -> onSettingsClicked(activity, dialogInterface, which))
                    .setNegativeButton(RUtil.getString(activity, "nt_string_user_permission_btn_cancel"), (dialogInterface, which) -> onCancelClicked(callback, module, dialogInterface, which))
                    .setOnKeyListener((dialogInterface, keycode, event) -> onKeyDismiss(callback, module, dialogInterface, keycode, event))
                    .create();
            // Touching outside will not close the dialog, so the user leaves through a button or
            // the back key, which onKeyDismiss handles.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        } catch (Exception e) {
            LogUtil2.e("showResumeDialog..", e.toString());
        }
        return null;
    }

    /**
     * Every permission must be granted right now; an empty array returns true, unlike allGranted,
     * where an empty result means not granted.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions)
            if (BaseStore.checkPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;

        return true;
    }

    /**
     * An empty result array counts as not granted.
     */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0)
            return false;

        for (int result : grantResults)
            if (result != PackageManager.PERMISSION_GRANTED)
                return false;

        return true;
    }

    public static void showPermissionSettingDialog(Activity activity, String[] permissions, String pwTitle, String pwContent,
                                                   final RequestPermissionCallback callback, final String module) {
        // While any permission can still show a rationale, nothing is shown here and the callback
        // is not called.
        if (!PermissionDialogs.shouldShowRationale(activity, permissions)) {
            PermissionDialogs.mSettingsDialogShown = true;
            mPermissionDialog = PermissionDialogs.createSettingDialog(activity, pwContent, callback, module);
            // A null dialog from a failed build is skipped, and in that case the callback is not
            // called either.
            if ((mPermissionDialog != null) && (!mPermissionDialog.isShowing()))
                mPermissionDialog.show();
        }
    }
}
