/*
 * Adds nothing to MileStoneViewHolder; it only passes the item view up.
 */
package app.habit.ui;

import android.view.View;

public final class DreamViewHolder extends MileStoneViewHolder {
   public DreamViewHolder(View view) {
      super(view);
   }
}
