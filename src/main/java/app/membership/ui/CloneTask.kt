/*
 * Copies the step whose id is host.id on the IO dispatcher. The new step gets the same content and
 * type, and both timestamps are set to the current time. It then shows a toast and calls
 * callback.reload on the caller's context. Both happen even when no step with that id was found.
 */
package app.membership.ui

import nian.so.model.queryStepById
import nian.so.model.insertStep
import nian.so.model.Step
import nian.so.model.NianStore
import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CloneTask(
    private val host: MemberShipItemShow,
    private val callback: MembershipFragment
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            // The copy is a new step with the same content, created now.
            val store = NianStore.getInstance()
            val old = store.queryStepById(host.id)
            if (old != null) {
                // The time is whole seconds, with milliseconds truncated: 12_345_678 ms gives
                // 12_345.
                val now = System.currentTimeMillis() / 1000
                val step = Step()
                step.createAt = now
                step.updateAt = now
                step.content = old.content
                step.type = old.type
                store.insertStep(step)
            }
        }

        AppLogHelper.showToast(0, "克隆成功")
        callback.reload()
    }
}

/**
 * A top-level shortcut that builds a CloneTask and runs it at once.
 */
suspend fun cloneTask(item: MemberShipItemShow, fragment: MembershipFragment) = CloneTask(item, fragment).invoke()
