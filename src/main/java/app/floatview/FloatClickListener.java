/*
 * Forwards every click on the floating view to the owner's onViewAttached, passing the clicked
 * view through unchanged.
 */
package app.floatview;

import android.view.View;

class FloatClickListener implements View.OnClickListener {
   final FloatView owner;

   FloatClickListener(FloatView owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      this.owner.onViewAttached(view);
   }
}
