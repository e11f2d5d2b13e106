/*
 * Handles a click by mode: mode 0 launches a calendar refresh on the fragment's scope unless a
 * load is already running, and any other mode scrolls to the current month.
 */
package app.countdown.ui

import android.view.View
import kotlinx.coroutines.launch

class ActionClickListener(private val owner: CalendarFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                if (!owner.loading) {
                    owner.launch {
                        CalendarRefresher(owner, false).refresh()
                    }
                }
            }
            else -> {
                owner.scrollToCurrentMonth()
            }
        }
    }
}
