/*
 * Displays a code taken from the launching Intent and closes on a button tap. The layout and view
 * ids are looked up by name through RUtil, so renaming those resources breaks the screen.
 */
package com.calvero.client.ui.activecode;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.calvero.client.api.utils.RUtil;

/**
 * Shows the pay login code the server issued (the extra loginCodeExtraKey), which the user enters
 * on the payment web page; close ends it.
 */
public class LoginCodeActivity extends Activity {
    public static final String loginCodeExtraKey = "loginCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtil.getLayoutId(this, "activity_login_code"));
        TextView code = findViewById(RUtil.getViewId(this, "login_code_tv"));
        // A missing extra gives null, which setText shows as empty text.
        code.setText(getIntent().getStringExtra(loginCodeExtraKey));
        findViewById(RUtil.getViewId(this, "login_code_close")).setOnClickListener(view -> finish());
    }
}
