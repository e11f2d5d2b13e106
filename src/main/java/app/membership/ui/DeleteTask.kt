/*
 * Deletes the step with id host.id on the IO dispatcher. Once the deletion returns, it shows a
 * toast and reloads the callback fragment on the caller's context.
 */
package app.membership.ui

import nian.so.model.deleteStep
import nian.so.model.NianStore
import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteTask(
    private val host: MemberShipItemShow,
    private val callback: MembershipFragment
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            NianStore.getInstance().deleteStep(host.id)
        }

        AppLogHelper.showToast(0, "删除成功")
        callback.reload()
    }
}

/**
 * A top-level shortcut that builds a DeleteTask and runs it at once.
 */
suspend fun deleteTask(item: MemberShipItemShow, fragment: MembershipFragment) = DeleteTask(item, fragment).invoke()
