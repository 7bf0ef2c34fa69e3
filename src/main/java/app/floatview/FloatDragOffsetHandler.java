/*
 * Relays drag events like the plain drag handler, but moves the owner's contentView rather than
 * the touched child. Dragging a sub-view therefore carries the whole floating view along.
 */
package app.floatview;

import android.view.View;

class FloatDragOffsetHandler implements TouchDragListener.DragCallback {
   final FloatView owner;

   FloatDragOffsetHandler(FloatView owner) {
      this.owner = owner;
   }

   @Override
   public void onDragEnd(View view, int x, int y) {
      this.owner.onDragged(view, x, y);
   }

   @Override
   public void onDragMove(View view, int x, int y) {
      this.owner.onMoved(view, x, y);
      if(!this.owner.movable) {
         return;
      }

      // Translate the drag offset of the touched view to the content view
      int[] viewLocation = new int[2];
      view.getLocationOnScreen(viewLocation);
      int[] contentLocation = new int[2];
      this.owner.contentView.getLocationOnScreen(contentLocation);
      int contentX = contentLocation[0];
      int viewX = viewLocation[0];
      // Adds the on-screen gap between contentView and the touched view. For example, content at
      // (100, 200) and the view at (130, 260) turn a drag of (50, 40) into a move to (20, -20).
      this.owner.moveTo(this.owner.contentView, x + (contentX - viewX), y + (contentLocation[1] - viewLocation[1]));
   }
}
