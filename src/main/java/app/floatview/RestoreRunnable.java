/*
 * Hides the TimedFloatView, then sets the shared CommonUtils flags: the buoy is marked not hidden
 * and everything is marked hidden.
 */
package app.floatview;

import app.util.CommonUtils;

class RestoreRunnable implements Runnable {
   final TimedFloatView owner;

   RestoreRunnable(TimedFloatView owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.hide();
      CommonUtils.isBuoyHidden = false;
      CommonUtils.isAllHidden = true;
   }
}
