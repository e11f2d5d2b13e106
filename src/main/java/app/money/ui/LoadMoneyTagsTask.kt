/*
 * Appends one parsed MoneyTag per money tag step in the store to the given list, without clearing
 * it first; ReloadMoneyTagsTask calls it on the IO dispatcher.
 */
package app.money.ui

import nian.so.money.getMoneyTag
import nian.so.helper.AppHelpers
import nian.so.model.NianStore
import nian.so.model.queryMoneyTags
import nian.so.money.MoneyTag

class LoadMoneyTagsTask(val items: ArrayList<MoneyTag>) {
    fun run() {
        val query = NianStore.getInstance().queryMoneyTags()

        if (query.isNotEmpty()) {
            query.forEach { tagStep ->
                val parseMoneyTag = tagStep.getMoneyTag()
                items.add(parseMoneyTag)
            }
        }
    }
}
