/*
 * Hosts the SDK in a minimal activity. Each lifecycle callback calls super first and then the
 * matching CALVERO method with this activity, so the SDK follows the game's lifecycle as
 * Robolectric drives it. Activity results go, in turn, to CALVERO, to SdkManager and, when set, to
 * hosted. Permission results go to CALVERO only.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvero.client.api.CALVERO;

import app.photo.ui.ActivityCallback;
import app.sdk.SdkManager;

/**
 * The game's part: one screen that hands its lifecycle on to the SDK, as a game does. The SDK's
 * onCreate comes from the example's init command.
 */
public class ExampleGame extends Activity {
    /** A control of the SDK shown in the game's screen that takes the activity's results, when there is one. */
    public ActivityCallback hosted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is a single FrameLayout holding a title, so dump shows the game's screen
        // apart from the windows the SDK adds.
        FrameLayout root = new FrameLayout(this);
        TextView title = new TextView(this);
        title.setText("Example game");
        root.addView(title);
        setContentView(root);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CALVERO.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CALVERO.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CALVERO.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CALVERO.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CALVERO.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CALVERO.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CALVERO.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CALVERO.getInstance().onActivityResult(this, requestCode, resultCode, data);
        // SdkManager receives the result without the activity, through a static call.
        SdkManager.onActivityResult(requestCode, resultCode, data);
        // hosted is null unless something assigns it; only then does it get the results.
        if (hosted != null) {
            hosted.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CALVERO.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
