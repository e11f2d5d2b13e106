/*
 * Deletes a carton item's money step; stepWithDream must be non-null or `!!` throws.
 */
package app.money.ui

import nian.so.model.NianStore
import nian.so.model.deleteMoneyStep

fun deleteMoneyStepAction(item: CartonItem) {
    val store = NianStore.getInstance()
    val stepWithDream = item.stepWithDream!!
    store.deleteMoneyStep(stepWithDream.step.id)
}
