/*
 * Duplicates a displayed membership as a new step of type 892, copying its parsed content with j
 * set to one past the number of items the MembershipFragment displays; the original step is left
 * unchanged.
 */
package app.membership.ui

import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.model.queryStepById

class RenewMembershipAction(
    private val item: MemberShipItemShow,
    private val fragment: MembershipFragment
) {

    fun execute() {
        val nianStore = NianStore.getInstance()
        val step: Step? = nianStore.queryStepById(item.id)
        val ms = step?.content?.let { parseMembership(it) }
        if (step != null && ms != null) {
            // With five displayed items the copy gets j = 6. This runs on the caller's thread and
            // neither posts an event nor reloads any list.
            val days = fragment.displayItems.size + 1
            val item = ms.copy(j = days)
            val nowTime = System.currentTimeMillis() / 1000
            val step = Step()
            step.createAt = nowTime
            step.updateAt = nowTime
            step.content = GsonHelper.getInstance().toJson(item)
            step.type = 892
            nianStore.insertStep(step)
        }
    }
}
