/*
 * A month-item callback that does nothing; NOOP gives callers one shared instance.
 */
package app.money.ui

import nian.so.money.MoneyItemSheetMonthItem

class IgnoreItemAction : (MoneyItemSheetMonthItem) -> Unit {
    companion object {
        val NOOP = IgnoreItemAction()
    }
    override fun invoke(item: MoneyItemSheetMonthItem) {
        // ignore
    }
}
