/*
 * Moves the owner's year back one for direction 0 and forward one for any other value. It then
 * refreshes the title and reloads the stats, in that order.
 */
package app.dream.ui2

import android.view.View

class YearNavListener(private val owner: TagStatsFragment, private val direction: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (direction) {
            0 -> {
                owner.year = owner.year.minusYears(1)
                owner.updateTitle()
                owner.loadStats()
            }
            else -> {
                owner.year = owner.year.plusYears(1)
                owner.updateTitle()
                owner.loadStats()
            }
        }
    }
}
