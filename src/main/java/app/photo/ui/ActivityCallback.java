/*
 * Hooks a host Activity forwards to an embedded view: results of started activities, new intents,
 * and resume.
 */
package app.photo.ui;

import android.content.Intent;

public abstract interface ActivityCallback
{
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Intent intent);

    public abstract void onResume();
}
