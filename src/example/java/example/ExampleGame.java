package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The game's part: one screen that hands its lifecycle on to the SDK, as a game does. */
public class ExampleGame extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        TextView title = new TextView(this);
        title.setText("Example game");
        root.addView(title);
        setContentView(root);
    }
}
