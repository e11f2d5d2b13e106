/*
 * Stores money tags through NianStore as steps of type 402, whose content is a MoneyTag serialized
 * to JSON. initStore seeds the default tags only when the tag query returns none, so repeated
 * calls do not duplicate them.
 */
package nian.so.money

import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.initMoneyTags
import nian.so.model.insertStep
import nian.so.model.queryMoneyTags
import nian.so.model.updateStep

object MoneyStore {
    fun initStore() {
        if (NianStore.getInstance().queryMoneyTags().isEmpty()) {
            initMoneyTags()
        }
    }

    fun insertTag(icon: String, name: String) {
        val step = Step()
        // Times are in whole seconds. updateAt and both MoneyTag timestamps all equal createAt.
        step.createAt = System.currentTimeMillis() / 1000
        step.updateAt = step.createAt
        step.content = GsonHelper.instance.toJson(
            MoneyTag(
                name, icon,
                step.createAt, step.createAt
            )
        )
        step.type = 402
        NianStore.getInstance().insertStep(step)
    }

    fun updateTag(step: Step, icon: String, name: String) {
        // An update resets createAt to now and writes that time into both MoneyTag timestamps,
        // while the step's updateAt is left unchanged.
        step.createAt = System.currentTimeMillis() / 1000
        step.content = GsonHelper.instance.toJson(
            MoneyTag(
                name, icon,
                step.createAt, step.createAt
            )
        )
        step.type = 402
        NianStore.getInstance().updateStep(step)
    }
}
