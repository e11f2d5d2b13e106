/*
 * Recycler view holder with one colour view field, which stays null until something assigns it.
 */
package app.dream.ui3;

import android.view.View;

import nian.so.view.component.CustomColorView2;

public final class ColorOnlyViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public CustomColorView2 colorView;

    public ColorOnlyViewHolder(View itemView) {
        super(itemView);
    }
}
