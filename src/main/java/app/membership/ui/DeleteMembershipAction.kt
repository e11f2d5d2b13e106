/*
 * Deletes one stored step by the id of a displayed row on the IO dispatcher, then shows a success
 * toast and reloads the archived list; the top-level function is shorthand for building and
 * running it.
 */
package app.membership.ui

import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.deleteStep
import nian.so.model.queryStepById

class DeleteMembershipAction(
    private val fragment: ArchivedMembershipFragment,
    private val item: MemberShipItemShow,
) {
    suspend fun execute() {
        withContext(Dispatchers.IO) {
            val nianStore = NianStore.getInstance()
            val step: Step? = nianStore.queryStepById(item.id)
            // A step that is already gone is skipped, but the toast and reload below still run.
            if (step != null) {
                nianStore.deleteStep(step.id)
            }
        }
        AppLogHelper.showToast(0, "删除成功")
        fragment.loadItems()
    }
}

suspend fun deleteMembershipAction(fragment: ArchivedMembershipFragment, item: MemberShipItemShow) =
    DeleteMembershipAction(fragment, item).execute()
