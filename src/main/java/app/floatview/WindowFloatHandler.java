/*
 * Makes the floating button's idle changes on the looper of the thread that built the owning
 * WindowFloatView. The dimming branch sets isAlpha and lowers the container's opacity, then queues
 * a fresh message back to the owner's fadeHandler. The other branch pushes the container past its
 * docked edge with a negative margin of half its measured width. Any value other than 0 or 1 is
 * ignored.
 */
package app.floatview;

import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import app.screenshot.Logger2;

// what 1 fades the button, what 0 tucks it half behind the screen edge
class WindowFloatHandler extends Handler {
   final WindowFloatView owner;

   WindowFloatHandler(WindowFloatView owner) {
      this.owner = owner;
   }

   @Override
   public void handleMessage(Message message) {
      super.handleMessage(message);
      int what = message.what;
      if(what != 0) {
         if(what == 1) {
            this.owner.isAlpha = true;
            this.owner.container.setAlpha(0.2F);
            Message hideMessage = new Message();
            // A new Message has what 0, and fadeHandler is this handler. So dimming is followed
            // about 1 ms later by the half-tuck branch below.
            this.owner.fadeHandler.sendMessageDelayed(hideMessage, 1L);
         }
      } else {
         FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.owner.container.getLayoutParams();
         int measuredWidth = this.owner.container.getMeasuredWidth();
         int offset;
         // Before the first layout the measured width is 0, so a fixed 40 px is used instead. A
         // 120 px wide button is pushed 60 px off screen.
         if(measuredWidth > 0) {
            offset = measuredWidth / 2;
         } else {
            offset = 40;
         }

         if(this.owner.isOnRight) {
            Logger2.log("tom", "浮标在屏幕右侧，往右隐藏");
            // A negative right margin shifts the container out past the right edge. onMoved and
            // show reset all margins to 0.
            params.setMargins(0, 0, -offset, 0);
         } else {
            Logger2.log("tom", "浮标在屏幕左侧，往左隐藏");
            params.setMargins(-offset, 0, 0, 0);
         }

         // Setting the params again is what triggers a new layout with the changed margins.
         this.owner.container.setLayoutParams(params);

      }
   }
}
