/*
 * One row of a money list, either a date head or an entry that carries a step, its dream and its
 * money content. toString prints the head, the isHead flag and the content value.
 */
package nian.so.money

import nian.so.helper.StepWithDream

class StepMoneyShow(
        val head: StepMoneyHead,
        val stepWithDream: StepWithDream?,
        val moneyContent: StepMoneyContent?,
        val isHead:Boolean,
        var isEnd: Boolean
) {

    override fun toString(): String {
        return "head=$head isHead=$isHead moneyContent=${moneyContent?.value}"
    }

}
