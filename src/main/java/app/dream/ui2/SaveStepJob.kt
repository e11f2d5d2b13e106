/*
 * Builds a Step of type 704 whose content is the JSON of a PriceContent. It stamps both times in
 * epoch seconds and returns the Long from insertStep.
 */
package app.dream.ui2

import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.tools.PriceContent

internal suspend fun saveStep(content: String, fileName: String): Long {
    val now = System.currentTimeMillis() / 1000
    val addStep = Step().apply {
        this.createAt = now
        this.updateAt = now
        this.content = GsonHelper.getInstance().toJson(PriceContent(content, fileName, true))
        this.type = 704
    }
    return NianStore.getInstance().insertStep(addStep)
}
