/*
 * Relays drag events from TouchDragListener to a FloatView. A drag end goes to onDragged. Each
 * move first reaches onMoved and then repositions the touched view itself.
 */
package app.floatview;

import android.view.View;

class FloatDragHandler implements TouchDragListener.DragCallback {
   final FloatView owner;

   FloatDragHandler(FloatView owner) {
      this.owner = owner;
   }

   @Override
   public void onDragEnd(View view, int x, int y) {
      this.owner.onDragged(view, x, y);
   }

   @Override
   public void onDragMove(View view, int x, int y) {
      this.owner.onMoved(view, x, y);
      // onMoved still runs when movement is disabled; only the actual repositioning is skipped.
      if(!this.owner.movable) {
         return;
      }

      this.owner.moveTo(view, x, y);
   }
}
