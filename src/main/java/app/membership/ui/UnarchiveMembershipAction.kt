/*
 * Sets k to false in one stored step's parsed content on the IO dispatcher and saves it back, then
 * shows a toast, posts NianIntEvent 137 and reloads the archived list.
 */
package app.membership.ui

import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.NianIntEvent
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryStepById
import nian.so.model.updateStep
import org.greenrobot.eventbus.EventBus

class UnarchiveMembershipAction(
    private val fragment: ArchivedMembershipFragment,
    private val item: MemberShipItemShow
) {

    suspend fun execute() {
        withContext(Dispatchers.IO) {
            val nianStore = NianStore.getInstance()
            val step: Step? = nianStore.queryStepById(item.id)
            val ms = step?.content?.let { parseMembership(it) }
            // A missing step or unparsable content skips the write, yet the toast, event and
            // reload below still run; updateAt is not changed here.
            if (step != null && ms != null) {
                val item = ms.copy(k = false)
                step.content = GsonHelper.getInstance().toJson(item)
                nianStore.updateStep(step)
            }
        }
        AppLogHelper.showToast(0, "取消归档成功")
        // ArchivedMembershipFragment reloads on this event, so together with the direct loadItems
        // call after it, that fragment loads twice.
        EventBus.getDefault().post(NianIntEvent(137))
        fragment.loadItems()
    }
}

suspend fun unarchiveMembershipAction(fragment: ArchivedMembershipFragment, item: MemberShipItemShow) =
    UnarchiveMembershipAction(fragment, item).execute()
