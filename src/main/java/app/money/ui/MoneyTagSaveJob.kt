/*
 * Saves a tag named by the input text. On the IO dispatcher it either updates every stored tag
 * with that name to the owner's tag key or inserts a new tag step. Afterwards, in the calling
 * context, it shows a toast, posts MoneyTagNewEvent and dismisses the dialog in both cases.
 */
package app.money.ui

import nian.so.money.getMoneyTag
import nian.so.money.updateMoneyTag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.event.MoneyTagNewEvent
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.model.queryMoneyTags
import nian.so.money.MoneyTag
import org.greenrobot.eventbus.EventBus

suspend fun saveMoneyTag(owner: TagEditFragment) {
    val exists = withContext(Dispatchers.IO) {
        val name = owner.inputField.text.toString()
        val tags = NianStore.getInstance().queryMoneyTags()
        // The match is exact string equality. Every duplicate with that name is updated, not just
        // the first.
        if (tags.any { it.getMoneyTag().value == name }) {
            tags.forEach { step ->
                if (step.getMoneyTag().value == name) {
                    step.updateMoneyTag(owner.tagKey, name)
                }
            }
            true
        } else {
            val tagType = owner.tagKey
            Step().apply {
                // The time is in seconds, not milliseconds, and the same value goes into the step
                // and into the MoneyTag JSON.
                val time = System.currentTimeMillis() / 1000
                createAt = time
                updateAt = time
                content = GsonHelper.getInstance().toJson(
                    MoneyTag(name, tagType, time, time)
                )
                type = 402
                NianStore.getInstance().insertStep(this)
            }
            false
        }
    }
    if (exists) {
        App.instance.toast("已更新同名标签")
        EventBus.getDefault().post(MoneyTagNewEvent(owner.tagKey))
        owner.dismiss()
    } else {
        App.instance.toast("自定义成功")
        EventBus.getDefault().post(MoneyTagNewEvent(owner.tagKey))
        owner.dismiss()
    }
}
