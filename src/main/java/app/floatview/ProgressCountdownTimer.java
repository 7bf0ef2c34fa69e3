package app.floatview;

import android.os.CountDownTimer;
import android.widget.ProgressBar;
import android.widget.TextView;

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
      // Whole seconds, truncated: 2999 ms shows "2s".
      int seconds = (int)(millisUntilFinished / 1000L);
      TextView hintText = this.owner.hintText;
      StringBuilder text = new StringBuilder();
      text.append(String.valueOf(seconds));
      text.append("s");
      hintText.setText(text.toString());
      // Advances one step per tick and stops advancing once elapsed passes 100.
      if(this.owner.elapsed <= 100) {
         ProgressBar progressBar = this.owner.progressBar;
         VoiceFloatView voiceView = this.owner;
         int progress = voiceView.elapsed + 1;
         voiceView.elapsed = progress;
         progressBar.setProgress(progress);
      }

   }
}
