/*
 * Long-pressing a calendar cell marks its position as selected and loads that day into the
 * CalendarFragment.
 */
package app.dream.ui3

import android.view.View
import nian.so.view.BigDate

class BigDateLongClickListener(
    private val item: CalendarFragment,
    private val position: Int,
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        item.selectedIndex = position
        // The cast throws unless the item at this position is a BigDate.
        val localDate = (item.dayItems[position] as BigDate).localDate
        item.loadDay(localDate, true)
        return true
    }
}
