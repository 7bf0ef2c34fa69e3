/*
 * Holds an intent until a result arrives, then passes it to the BrowserView's handleIntent
 * whatever the result was.
 */
package app.photo.ui;

import android.content.Intent;

import app.callback.ResultCallback;

class IntentResultCallback implements ResultCallback
{
    final BrowserView host;
    final Intent intent;

    IntentResultCallback(BrowserView host, Intent intent)
    {
        this.host = host;
        this.intent = intent;
    }

    public void handleResult(Boolean result)
    {
        // result is never read, so true, false and null all lead to handleIntent.
        this.host.handleIntent(this.intent);
    }

    @Override
    public void onCall(Object value)
    {
        // A non-Boolean value throws ClassCastException here.
        handleResult((Boolean)value);
    }
}
