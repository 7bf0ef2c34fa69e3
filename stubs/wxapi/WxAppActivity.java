/*
 * Stand-in for the WeChat app, which can't be had: it takes a send-message request that WxApi
 * started it with and answers the asking activity with WeChat's response fields (error code 0 sent,
 * -2 cancelled by the user, -3 send failed, -1 a request it can't read), then finishes. Which of
 * the three the user picks is the setting outcome: "success" (the default), "cancel" or "fail".
 */
package wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WxAppActivity extends Activity {

    static final String EXTRA_APP_ID = "_wxapi_appid";

    /** "success", "cancel" or "fail": what the user does in the app. */
    public static String outcome = "success";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        int scene = request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1);
        Intent answer = new Intent()
                .putExtra("_wxapi_command_type", request.getIntExtra("_wxapi_command_type", 0))
                .putExtra("_wxapi_baseresp_transaction", request.getStringExtra("_wxapi_basereq_transaction"));
        if (request.getStringExtra(EXTRA_APP_ID) == null || request.getStringExtra("_wxobject_identifier_") == null) {
            answer.putExtra("_wxapi_baseresp_errcode", -1).putExtra("_wxapi_baseresp_errstr", "unreadable request");
        } else if ("success".equals(outcome)) {
            answer.putExtra("_wxapi_baseresp_errcode", 0);
        } else if ("cancel".equals(outcome)) {
            answer.putExtra("_wxapi_baseresp_errcode", -2);
        } else {
            answer.putExtra("_wxapi_baseresp_errcode", -3)
                    .putExtra("_wxapi_baseresp_errstr", "sending to " + (scene == 1 ? "moments" : "chat") + " failed");
        }
        // The real WeChat app delivers its answer to the calling app's WXEntryActivity, not as an
        // activity result to the activity that asked.
        setResult(RESULT_OK, answer);
        finish();
    }
}
