/*
 * Removes the stored money step behind a list item by its step id, and throws if stepWithDream is
 * null.
 */
package nian.so.money

import nian.so.model.NianStore
import nian.so.model.deleteMoneyStep

fun DreamStepsOfMoneyFragment.deleteMoneyStepOf(item: StepMoneyShow) {
    NianStore.getInstance().deleteMoneyStep(item.stepWithDream!!.step.id)
}
