/*
 * Handles messages for an AnimatedFloatView on the looper of the thread that created it. A message
 * whose what is 0 half-hides the view through hideHalf; any other value is ignored.
 */
package app.floatview;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
   final AnimatedFloatView owner;

   MessageHandler(AnimatedFloatView owner) {
      this.owner = owner;
   }

   @Override
   public void handleMessage(Message message) {
      super.handleMessage(message);
      if(message.what == 0) {
         this.owner.hideHalf();
      }

   }
}
