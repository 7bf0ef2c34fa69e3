/*
 * Stand-in for the Weibo app, which can't be had: it takes the post WeiboClient started it with
 * and answers the asking activity with Weibo's response fields (error code 0 posted, 1 cancelled,
 * 2 failed, with a message), then finishes. What the user does is the setting outcome: "success"
 * (the default), "cancel" or "fail".
 */
package weiboapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WeiboAppActivity extends Activity {

    /** "success", "cancel" or "fail": what the user does in the app. */
    public static String outcome = "success";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = new Intent().putExtra("_weibo_resp_transaction", getIntent().getStringExtra("_weibo_transaction"));
        if ("success".equals(outcome)) {
            answer.putExtra("_weibo_resp_errcode", 0);
        } else if ("cancel".equals(outcome)) {
            answer.putExtra("_weibo_resp_errcode", 1);
        } else {
            byte[] image = getIntent().getByteArrayExtra("_weibo_message_image");
            answer.putExtra("_weibo_resp_errcode", 2).putExtra("_weibo_resp_errstr",
                    "Weibo could not post the " + (image != null ? "image (" + image.length + " bytes)" : "text"));
        }
        setResult(RESULT_OK, answer);
        finish();
    }
}
