/*
 * Stamps every stored money tag step with a use time that follows its tag's position in tagItems,
 * then saves each step.
 */
package app.money.ui

import nian.so.money.getMoneyTag
import app.core.CommonHelpers
import nian.so.helper.AppHelpers
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.queryMoneyTags
import nian.so.money.MoneyTag

internal suspend fun syncMoneyTagUsage(tagItems: ArrayList<MoneyTag>) {
    val tagSteps = NianStore.getInstance().queryMoneyTags()
    // The first item gets the current epoch second and each later one a second less. For example,
    // index 2 gets now minus 2. Tags absent from tagItems get 0.
    val useTimeById = LinkedHashMap<String, Long>().also { target ->
        tagItems.forEachIndexed { index, tag ->
            target[tag.value] = System.currentTimeMillis() / 1000 - index
        }
    }

    tagSteps.forEach { tagStep ->
        val tag = tagStep.getMoneyTag()
        tag.useTime = useTimeById[tag.value] ?: 0L
        tagStep.content = GsonHelper.instance.toJson(tag)
        CommonHelpers.updateStep("getInstance(...)", tagStep)
    }
}
