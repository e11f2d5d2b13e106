/*
 * Seeds the default money tags only when the store holds none, so repeat calls skip seeding.
 */
package app.dream.ui3

import nian.so.model.NianStore
import nian.so.model.initMoneyTags
import nian.so.model.queryMoneyTags

class MoneyTagsInitializer {
    fun initialize() {
        val store = NianStore.getInstance()
        if (store.queryMoneyTags().isEmpty()) {
            initMoneyTags()
        }
    }
}
