package app.dream.ui3

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads on the IO dispatcher, then updates views in the caller's context, which must be the main
 * thread.
 */
class LoadStepsTask(private val fragment: DreamArchiveFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val steps = withContext(Dispatchers.IO) { loadLockedDreamSteps() }
        // On a null or empty result, allDreams and filteredDreams keep their previous contents.
        if (steps == null || steps.isEmpty()) {
            fragment.nullMessage.text = "nothing!"
            fragment.nullMessage.visibility = View.VISIBLE
        } else {
            fragment.nullMessage.visibility = View.GONE
            fragment.allDreams.clear()
            fragment.allDreams.addAll(steps)
            fragment.filteredDreams.clear()
            fragment.filteredDreams.addAll(steps)
        }
        // The progress bar is hidden and the adapter refreshed in both outcomes.
        fragment.pb.visibility = View.GONE
        fragment.recyclerView.adapter?.notifyDataSetChanged()
    }
}
