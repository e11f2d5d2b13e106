/*
 * Returns one of CalendarActivity's views picked by a fixed index: 0 the collapse preview, 1 the
 * previous button, 2 the next button, and any index other than 0 to 3 the calendar view.
 */
package app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import nian.so.R
import nian.so.calendar.CalendarActivity

class CalendarViewLookup(private val activity: CalendarActivity, private val index: Int) : () -> Any? {
    override operator fun invoke(): Any? = when (index) {
        0 -> activity.findViewById<View>(R.id.collapsePreview)
        1 -> activity.findViewById<ImageView>(R.id.previousButton)
        2 -> activity.findViewById<TextView>(R.id.nextButton)
        // Index 3 recreates the activity instead of looking up a view, so invoke yields Unit.
        3 -> activity.recreate()
        else -> activity.findViewById<View>(R.id.calendarView)
    }
}
