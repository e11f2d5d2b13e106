/*
 * Runs as a coroutine body. It queries steps on the IO dispatcher, then returns to the caller's
 * dispatcher to either show the empty message or replace both of the fragment's lists. It then
 * hides the progress bar and refreshes the adapter, so it must be launched from the main thread.
 */
package app.dream.ui3

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadStepsTask(private val fragment: DreamArchiveFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val steps = withContext(Dispatchers.IO) { QueryLockedDreamsJob().run() }
        // On a null or empty result, allDreams and dreams keep their previous contents.
        if (steps == null || steps.isEmpty()) {
            fragment.emptyView.text = "nothing!"
            fragment.emptyView.visibility = View.VISIBLE
        } else {
            fragment.emptyView.visibility = View.GONE
            fragment.allDreams.clear()
            fragment.allDreams.addAll(steps)
            fragment.dreams.clear()
            fragment.dreams.addAll(steps)
        }
        fragment.progressBar.visibility = View.GONE
        // Runs on both paths, so the list is redrawn even when it keeps its old contents.
        fragment.recyclerView.adapter?.notifyDataSetChanged()
    }
}
