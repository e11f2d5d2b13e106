/*
 * Holds all seven days of a week row, Sunday first and Saturday last, each with a title text, a
 * subtitle text, a dot view and a money color view. All four arrays are built in the same day
 * order, so index i picks the same day in every array: index 0 is Sunday and index 6 is Saturday.
 * Code that loops over one array can use the same index for the other three.
 */
package app.money.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nian.so.R;
import nian.so.view.component.CustomColorView2;

public final class WeekHolderFull extends RecyclerView.ViewHolder {
    public final TextView[] titleViews;
    public final TextView[] subtitleViews;
    public final View[] dotViews;
    public final CustomColorView2[] colorViews;

    public WeekHolderFull(View view) {
        super(view);
        // Each array has exactly seven slots, and index 7 or above throws
        // ArrayIndexOutOfBoundsException.
        this.titleViews = new TextView[]{
                view.findViewById(R.id.sunday),
                view.findViewById(R.id.monday),
                view.findViewById(R.id.tuesday),
                view.findViewById(R.id.wednesday),
                view.findViewById(R.id.thursday),
                view.findViewById(R.id.friday),
                view.findViewById(R.id.saturday)
        };
        this.subtitleViews = new TextView[]{
                view.findViewById(R.id.sunday_sub),
                view.findViewById(R.id.monday_sub),
                view.findViewById(R.id.tuesday_sub),
                view.findViewById(R.id.wednesday_sub),
                view.findViewById(R.id.thursday_sub),
                view.findViewById(R.id.friday_sub),
                view.findViewById(R.id.saturday_sub)
        };
        this.dotViews = new View[]{
                view.findViewById(R.id.sunday_dot),
                view.findViewById(R.id.monday_dot),
                view.findViewById(R.id.tuesday_dot),
                view.findViewById(R.id.wednesday_dot),
                view.findViewById(R.id.thursday_dot),
                view.findViewById(R.id.friday_dot),
                view.findViewById(R.id.saturday_dot)
        };
        // An id missing from the layout leaves null in its slot, because findViewById returns null
        // in that case.
        this.colorViews = new CustomColorView2[]{
                view.findViewById(R.id.sunday_money),
                view.findViewById(R.id.monday_money),
                view.findViewById(R.id.tuesday_money),
                view.findViewById(R.id.wednesday_money),
                view.findViewById(R.id.thursday_money),
                view.findViewById(R.id.friday_money),
                view.findViewById(R.id.saturday_money)
        };
    }
}
