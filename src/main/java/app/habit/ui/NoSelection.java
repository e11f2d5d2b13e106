/*
 * A MileStoneViewHolder with no behaviour of its own; the constructor just forwards the view.
 */
package app.habit.ui;

import android.view.View;

public final class NoSelection extends MileStoneViewHolder {
   public NoSelection(View view) {
      super(view);
   }
}
