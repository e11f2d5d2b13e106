/*
 * Recycler view holder with a title and a nested RecyclerView; the constructor leaves both fields
 * null for later assignment.
 */
package app.dream.ui3;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SubListViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public TextView titleView;
    public RecyclerView recyclerView;

    public SubListViewHolder(View itemView) {
        super(itemView);
    }
}
