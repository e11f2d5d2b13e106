/*
 * Keeps a row's day_title text view, found once in the constructor, for reuse when the row is
 * bound.
 */
package app.money.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nian.so.R;

public final class TitleHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    
    public TitleHolder(View view) {
        super(view);
        this.titleView = view.findViewById(R.id.day_title);
    }
}
