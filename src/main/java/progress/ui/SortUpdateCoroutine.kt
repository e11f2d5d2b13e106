/*
 * Runs as a suspend block on a CoroutineScope. The dream sort runs on the IO dispatcher, and the
 * success toast shows only after it returns, back on the caller's context.
 */
package progress.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import toast.Toasts

class SortUpdateCoroutine(
    private val fragment: ProgressSortFragment,
    private val unused: Any? = null,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) { SortDreamsCoroutine(fragment).invoke() }
        Toasts.show(0, "排序更新成功")
        return Unit
    }
}
