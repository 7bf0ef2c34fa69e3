/*
 * Inflates its layout and finds its views by resource name through RUtil, then wires two buttons:
 * submit passes the trimmed code and the param extra to ActiveCodeManager.redeem, and close
 * reports 1200 and finishes.
 */
package com.calvero.client.ui.activecode;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.calvero.client.api.utils.RUtil;

/**
 * The gift code dialog that ActiveCodeManager.show opens: the user enters a code and redeems it,
 * or closes the dialog (told to the game as 1200).
 */
public class ActiveCodeActivity extends Activity {
    public static final String paramExtraKey = "activeCodeParam";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtil.getLayoutId(this, "activity_active_code"));
        EditText codeInput = findViewById(RUtil.getViewId(this, "active_code_et"));
        findViewById(RUtil.getViewId(this, "active_code_submit")).setOnClickListener(view -> {
            String code = codeInput.getText().toString().trim();
            // Blank or all-space input is ignored without feedback, and the dialog stays open.
            if (!TextUtils.isEmpty(code)) {
                ActiveCodeManager.redeem(this, code, getIntent().getStringExtra(paramExtraKey));
            }
        });
        findViewById(RUtil.getViewId(this, "active_code_close")).setOnClickListener(view -> {
            // answer runs before finish, so the game hears about the close; answer drops it if a
            // result was already given.
            ActiveCodeManager.answer(1200, "");
            finish();
        });
    }
}
