package app.mood

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.dfYYYY_MM_DD

/**
 * Loads [MoodDayFragment.items], refreshes the list, and when [animateTitle]
 * is true shows the selected date after a short delay.
 */
internal suspend fun MoodDayFragment.syncDate(animateTitle: Boolean) {
    withContext(Dispatchers.IO) {
        loadItems(items)
    }

    // Runs after loadItems has completed, never alongside it.
    withContext(Dispatchers.IO) {
        refreshItems()
    }

    // Back on the caller's context once both IO steps are done.
    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()

    if (animateTitle) {
        // With no date set, the title is left unchanged and there is no delay.
        if (date.value != null) {
            delay(300)
            dateView.text = dfYYYY_MM_DD.format(date.value)
        }
    }
}
