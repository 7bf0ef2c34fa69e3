/*
 * Drives a countdown display on a VoiceFloatView. Each tick shows the remaining whole seconds in
 * hintText and advances the progress bar by one step. Finishing resets the shared elapsed counter
 * to 0.
 */
package app.floatview;

import android.os.CountDownTimer;

class ProgressCountdownTimer extends CountDownTimer {
   final VoiceFloatView owner;

   ProgressCountdownTimer(VoiceFloatView owner, long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
      this.owner = owner;
   }

   @Override
   public void onFinish() {
      this.owner.elapsed = 0;
   }

   @Override
   public void onTick(long millisUntilFinished) {
      // Integer division floors, so 2999 ms left shows as 2s.
      int seconds = (int)(millisUntilFinished / 1000L);
      this.owner.hintText.setText(seconds + "s");
      // Increments while elapsed is 100 or less, so the bar's last value is 101. After that, ticks
      // only update the text.
      if(this.owner.elapsed <= 100) {
         this.owner.elapsed++;
         this.owner.progressBar.setProgress(this.owner.elapsed);
      }

   }
}
