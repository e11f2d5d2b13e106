/*
 * Holds four days of a week row, Sunday to Wednesday, each with a title, a subtitle, a dot and a
 * money color view. The four arrays share one order, so index i names the same day in each; for
 * example, index 2 is Tuesday in all of them.
 */
package app.money.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nian.so.R;
import nian.so.view.component.CustomColorView2;

public final class WeekHolderCompact extends RecyclerView.ViewHolder {
    public final TextView[] titleViews;
    public final TextView[] subtitleViews;
    public final View[] dotViews;
    public final CustomColorView2[] colorViews;
    
    public WeekHolderCompact(View view) {
        super(view);
        // findViewById returns null for an id that is missing from the layout, so any slot here
        // can be null.
        this.titleViews = new TextView[]{
                view.findViewById(R.id.sunday),
                view.findViewById(R.id.monday),
                view.findViewById(R.id.tuesday),
                view.findViewById(R.id.wednesday)
        };
        this.subtitleViews = new TextView[]{
                view.findViewById(R.id.sunday_sub),
                view.findViewById(R.id.monday_sub),
                view.findViewById(R.id.tuesday_sub),
                view.findViewById(R.id.wednesday_sub)
        };
        this.dotViews = new View[]{
                view.findViewById(R.id.sunday_dot),
                view.findViewById(R.id.monday_dot),
                view.findViewById(R.id.tuesday_dot),
                view.findViewById(R.id.wednesday_dot)
        };
        // Valid indices run from 0 to 3; index 4 throws ArrayIndexOutOfBoundsException.
        this.colorViews = new CustomColorView2[]{
                view.findViewById(R.id.sunday_money),
                view.findViewById(R.id.monday_money),
                view.findViewById(R.id.tuesday_money),
                view.findViewById(R.id.wednesday_money)
        };
    }
}
