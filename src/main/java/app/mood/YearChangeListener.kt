/*
 * Moves the fragment's year back one year for direction 0, or forward for any other value, then
 * refreshes the title and reloads the stats.
 */
package app.mood

import android.view.View

class YearChangeListener(
    private val fragment: MoodStatsFragment,
    private val direction: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (direction) {
            0 -> fragment.year = fragment.year.minusYears(1L)
            else -> fragment.year = fragment.year.plusYears(1L)
        }
        // The year must change before these calls so that both read the new value.
        fragment.refreshTitle()
        fragment.loadStats()
    }
}
