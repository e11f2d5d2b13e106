/*
 * Writes precomputed totals and daily averages into the statistics screen's text fields, in two
 * parallel sections: one for all steps and one for the selected tags. TagStatsLoader builds it
 * with its sums and averages and runs it on the main dispatcher, because it only assigns view
 * text.
 */
package app.money.ui

import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import nian.so.helper.showBy
import nian.so.helper.showByAutoPrefix

class StatsTextUpdater (private val viewModel: StatisticsFragment,private val expenseTotal: BigDecimal,
                        private val incomeTotal: BigDecimal,private val divideInValue: BigDecimal,
                        private val divideOutValue: BigDecimal,private val tagExpenseTotal: BigDecimal,
                        private val tagIncomeTotal: BigDecimal,private val divideInValueTag: BigDecimal,
                        private val divideOutValueTag: BigDecimal): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // 更新 UI
        val panelMode = viewModel.panelMode

        // 更新 支出合计
        viewModel.expenseText.value.text = "-" + expenseTotal.showBy()
        // 更新 收入合计
        viewModel.incomeText.value.text = "+" + incomeTotal.showBy()
        // 更新 结余合计
        val divideValue = incomeTotal.subtract(expenseTotal)
        // The balance is income minus expense, so income 500 and expense 320 give 180.
        viewModel.balanceText.value.text = divideValue.showByAutoPrefix()

        // 日平均
        val dip = if (panelMode == 0) {
            divideOutValue
        } else {
            divideInValue
        }
        viewModel.divideText.value.text = dip.showByAutoPrefix()

        // 更新当前选中的 TAG 二级数据
        // 更新 支出合计
        viewModel.tagExpenseText.value.text = "-" + tagExpenseTotal.showBy()
        // 更新 收入合计
        viewModel.tagIncomeText.value.text = "+" + tagIncomeTotal.showBy()
        // 更新 结余合计
        val divideValueTag = tagIncomeTotal.subtract(tagExpenseTotal)
        viewModel.tagBalanceText.value.text = divideValueTag.showByAutoPrefix()

        // 日平均
        val dipTag = if (panelMode == 0) {
            divideOutValueTag
        } else {
            divideInValueTag
        }
        viewModel.tagDivideText.value.text = dipTag.showByAutoPrefix()
    }
}
