/*
 * Recycler view holder for a day cell: title, day view and background view, all null until
 * assigned after construction.
 */
package app.dream.ui3;

import android.view.View;
import android.widget.TextView;

import nian.so.view.component.DayWithDreamInDayView;
import nian.so.view.component.DayWithDreamInDayViewBg;

public final class DayViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public TextView titleView;
    public DayWithDreamInDayView dayView;
    public DayWithDreamInDayViewBg backgroundView;

    public DayViewHolder(View itemView) {
        super(itemView);
    }
}
