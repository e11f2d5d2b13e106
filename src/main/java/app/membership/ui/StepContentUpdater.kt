package app.membership.ui

import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.model.updateStep

/**
 * Archives one membership step by rewriting its stored JSON with k (archived) set to true; the list
 * loader then leaves it out.
 */
class StepContentUpdater(private val host: MemberShipItemShow) {
    fun update(_unused: Any?) {
        val store = NianStore.getInstance()
        val step = store.queryStepById(host.id)
        val content = step?.content
        val item = if (step != null && content != null) parseMembership(content) else null
        // A missing step, null content or unparsable content leaves the store untouched.
        if (step != null && item != null) {
            step.content = GsonHelper.getInstance().toJson(item.copy(k = true))
            store.updateStep(step)
        }
    }
}
