/*
 * Deletes every stored tag step whose value matches the given tag, and removes the tag from the
 * manager's items on each match.
 */
package app.money.ui

import nian.so.money.getMoneyTag
import nian.so.model.NianStore
import nian.so.model.deleteStep
import nian.so.model.queryMoneyTags
import nian.so.money.MoneyTag
import nian.so.money.MoneyTagManagerA

suspend fun tagStepDeleteCoroutine(item: MoneyTag, self: MoneyTagManagerA) {
    NianStore.getInstance().queryMoneyTags().forEach {
        val tagItem = it.getMoneyTag()
        if (tagItem.value == item.value) {
            NianStore.getInstance().deleteStep(it.id)
            self.items.remove(item)
        }
    }
}
