/*
 * TouchDragListener posts this task 500 ms after touch-down. If the gesture has not yet ended or
 * become a drag, it marks the press as timed out and clears canClick.
 */
package app.floatview;

class LongPressRunnable implements Runnable {
   final TouchDragListener owner;

   LongPressRunnable(TouchDragListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      if(!this.owner.timedOut) {
         this.owner.timedOut = true;
         this.owner.canClick = false;
      }

   }
}
