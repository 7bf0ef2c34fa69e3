/*
 * Builds one horizontal row of tappable text buttons from a string array and inserts the tapped
 * face into a bound EditText. Until bindEditText is called, taps do nothing.
 */
package org.jar.bloc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The composer's face panel: one button per face of string array bloc_faces; a tap puts the face
 * into the bound text at its cursor (replacing a selection), or at its end when it has none.
 */
public class FaceLayout extends LinearLayout implements View.OnClickListener {
    private EditText editText;

    public FaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // getIdentifier gives 0 when the array is missing, and getStringArray(0) then throws, so
        // the view cannot be inflated without the array.
        int id = context.getResources().getIdentifier("bloc_faces", "array", context.getPackageName());
        for (String face : context.getResources().getStringArray(id)) {
            TextView button = new TextView(context);
            button.setText(face);
            button.setTextSize(22);
            button.setPadding(12, 6, 12, 6);
            button.setOnClickListener(this);
            addView(button);
        }
    }

    /** The text the faces go into. */
    public void bindEditText(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        if (editText == null) {
            return;
        }
        CharSequence face = ((TextView) view).getText();
        // Start and end are ordered because a selection made backwards has its start after its
        // end: selection ends 5 and 2 become replace(2, 5).
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        // A negative start means the text has no cursor, so the face is appended.
        if (start < 0) {
            editText.getEditableText().append(face);
        } else {
            editText.getEditableText().replace(start, end, face);
        }
    }
}
