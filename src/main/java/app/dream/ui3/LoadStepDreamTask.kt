/*
 * Fills the host's dream, dreamId, step and stepMenu for host.stepId. It finishes the host when
 * the dream is missing or any lookup throws.
 */
package app.dream.ui3

import app.log.LoggerHolder
import nian.so.model.NianStore
import nian.so.model.getStepMenu
import nian.so.model.queryDreamByStepId
import nian.so.model.queryStepById
import nian.so.view.NewStepA

class LoadStepDreamTask(
    private val host: NewStepA
) {

    fun run() {
        try {
            val store = NianStore.getInstance()
            val dream = queryDreamByStepId(store, host.stepId)
            host.dream = dream
            if (dream == null) {
                host.finish()
                return
            }
            // A dream without an id yields -1.
            host.dreamId = dream.id ?: -1L
            val store2 = NianStore.getInstance()
            val step = queryStepById(store2, host.stepId)
            host.step = step
            // stepMenu stays null when no step is found.
            host.stepMenu = step?.let { getStepMenu(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            LoggerHolder.logger.logException(e.message, e)
            host.finish()
        }
    }
}
