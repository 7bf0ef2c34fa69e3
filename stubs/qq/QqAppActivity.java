/*
 * Stand-in for the QQ app, which can't be had: it takes the share request QqClient started it
 * with and answers the asking activity as QQ does (cancelled, or "key_response" JSON with ret 0
 * or an error), then finishes. What the user does is the setting outcome: "success" (the
 * default), "cancel" or "fail".
 */
package qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class QqAppActivity extends Activity {

    /** "success", "cancel" or "fail": what the user does in the app. */
    public static String outcome = "success";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if ("cancel".equals(outcome)) {
                setResult(RESULT_CANCELED);
            } else if ("success".equals(outcome)) {
                setResult(RESULT_OK, new Intent().putExtra("key_response", new JSONObject().put("ret", 0).toString()));
            } else {
                String what = getIntent().getIntExtra("req_type", 0) == 5 ? "image" : "link";
                setResult(RESULT_OK, new Intent().putExtra("key_response",
                        new JSONObject().put("ret", -6).put("msg", "QQ could not send the " + what).toString()));
            }
        } catch (JSONException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
