/*
 * Runs the step swap on the IO dispatcher, then refreshes the list on the caller's context.
 */
package nian.so.outline

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DreamStepsOfOutlineA.swapStep(preIndex: Int, currentIndex: Int) {
    withContext(Dispatchers.IO) {
        SwapStepCoroutine(this@swapStep, preIndex, currentIndex).run()
    }
    updateListView()
}
