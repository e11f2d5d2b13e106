/*
 * Loads year cards on the IO dispatcher, then on the calling context titles the app bar with the
 * year, marks steps loaded, shows the list instead of the progress bar and refreshes the adapter.
 */
package app.dream.ui3

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.initAppBar
import nian.so.view.CardYearActivity

class CardYearLoader(private val activity: CardYearActivity) {

    suspend fun load() {
        withContext(Dispatchers.IO) {
            YearCardLoader(activity)()
        }

        val year = activity.yearDate.year
        activity.initAppBar(year.toString())

        activity.isStepsLoaded = true
        activity.recyclerView.visibility = View.VISIBLE
        activity.progressBar.visibility = View.GONE
        activity.adapter?.notifyDataSetChanged()
    }

}
