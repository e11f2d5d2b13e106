/*
 * Suspend block that runs doStepLaterCurrent with the dream id, info and custom value on the IO
 * dispatcher, then reloads the fragment's progress list after it returns.
 */
package progress.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadStepProgress(
    private val fragment: ProgressListFragment2,
    private val dreamId: Long,
    private val info: String,
    private val custom: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) { doStepLaterCurrent(dreamId, info, custom) }
        fragment.loadProgressList()
    }
}
