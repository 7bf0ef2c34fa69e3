/*
 * Handles a voice recognition result for a VoiceFloatView and resets its elapsed counter in every
 * case. A non-empty result is shown in resultText and the view switches to its send state. A null
 * or empty result hides the view.
 */
package app.floatview;

import android.text.TextUtils;
import android.util.Log;

import app.voice.ResultListener;

class VoiceResultListener implements ResultListener {
   final VoiceFloatView owner;

   VoiceResultListener(VoiceFloatView owner) {
      this.owner = owner;
   }

   @Override
   public void onResult(String result) {
      Log.d("Bloc.VoiceFloatView", "onResult:" + result);
      this.owner.elapsed = 0;
      if(!TextUtils.isEmpty(result)) {
         this.owner.resultText.setText(result);
         this.owner.setSendState();
      } else {
         this.owner.hide();
      }
   }
}
