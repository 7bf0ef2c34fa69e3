/*
 * Stand-in for the Facebook SDK's callback manager (com.facebook, 4.x), which can't be had here:
 * the game hands it its activity results; the dialogs registered for a request code hear theirs.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** True when a callback was registered for the request code. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
