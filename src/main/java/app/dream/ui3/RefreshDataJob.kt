/*
 * Deletes the step on the IO dispatcher, and only after that finishes asks the fragment, on the
 * caller's context, to reload its data and view.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.Step

class RefreshDataJob(private val owner: BaseStepFragment, private val step: Step) {
    suspend fun run() {
        withContext(Dispatchers.IO) { DeleteStepJob(step).run() }
        owner.onRefreshDataAndView()
    }
}
