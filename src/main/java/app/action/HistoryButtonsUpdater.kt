/*
 * Fills the timer screen's history shortcuts from the latest clock step of the current dream. The
 * lookup runs on the IO dispatcher, and the view work after it runs on the caller's context, so
 * update needs the fragment to still have a view. The loaded content is stored in
 * fragment.clockContent, which menu actions 21 to 23 read.
 */
package app.action

import nian.so.helper.gone
import nian.so.helper.visible
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.dfHH_MM
import nian.so.helper.timeToLocalDateTime
import nian.so.helper.timeToStopwatchHHMM

class HistoryButtonsUpdater(val fragment: NewTimerFragment) {
    suspend fun update() {
        val clockContent = withContext(Dispatchers.IO) {
            LatestStepClockLoader(fragment).load()
        }

        // With no clock step, all four entries are hidden and fragment.clockContent keeps whatever
        // value it held before.
        if (clockContent == null) {
            fragment.requireView().findViewById<TextView>(R.id.tv_menu_2).gone()
            fragment.requireView().findViewById<TextView>(R.id.tv_menu_3).gone()
            fragment.requireView().findViewById<TextView>(R.id.tv_menu_4).gone()
            fragment.requireView().findViewById<TextView>(R.id.tv_menu_5).gone()
            return
        }

        fragment.requireView().findViewById<TextView>(R.id.tv_menu_2).visible()
        fragment.requireView().findViewById<TextView>(R.id.tv_menu_3).visible()
        fragment.requireView().findViewById<TextView>(R.id.tv_menu_4).visible()
        fragment.requireView().findViewById<TextView>(R.id.tv_menu_5).visible()

        val start = clockContent.createTime.timeToLocalDateTime()
        // The end is createTime plus diff. tv_menu_2 is made visible but gets no text here.
        val end = (clockContent.createTime + clockContent.diff).timeToLocalDateTime()

        fragment.requireView().findViewById<TextView>(R.id.tv_menu_3).text = start.format(dfHH_MM)
        fragment.requireView().findViewById<TextView>(R.id.tv_menu_4).text = end.format(dfHH_MM)
        fragment.requireView().findViewById<TextView>(R.id.tv_menu_5).text = clockContent.diff.timeToStopwatchHHMM()

        fragment.clockContent = clockContent
    }
}
