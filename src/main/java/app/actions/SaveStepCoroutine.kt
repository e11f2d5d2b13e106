package app.actions

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep

/**
 * Stores one chat message and reloads the list off the main thread, then refreshes the list with
 * the current colours.
 */
suspend fun SaveStepCoroutine(fragment: ChatFragment, step: Step) {
    withContext(Dispatchers.IO) {
        NianStore.getInstance().insertStep(step)
        fragment.reloadItems()
    }
    fragment.applyColors()
}
