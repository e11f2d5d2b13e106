/*
 * Fills the step dialog's fields from parsed money content. The type sets the sign and the label:
 * type 0 shows the amount with a minus and an expense label with the creation time, and any other
 * type shows a plus and an income label. The tags line drops blank entries, so tags "a,,b" show as
 * "a,b". A note is appended only when it is not blank.
 */
package app.money.ui

import android.widget.TextView
import nian.so.helper.showBy
import nian.so.money.StepMoneyContent
import java.math.BigDecimal

class StepMoneyInfoUpdater(
    private val timeView: TextView,
    private val content: StepMoneyContent,
    private val amountView: TextView,
    private val amount: BigDecimal,
    private val tagsView: TextView,
) {
    fun update() {
        // type 0 is an expense, anything else is income
        timeView.text = if (content.type == 0) {
            amountView.text = "-" + amount.showBy()
            "支出，时间: ${content.createTime}"
        } else {
            amountView.text = "+" + amount.showBy()
            "收入，时间: ${content.createTime}"
        }
        tagsView.text = StringBuilder()
            .append("标签: " + content.tags.split(",").filter { it.isNotBlank() }.joinToString(","))
            .also {
                val info = content.info
                if (!info.isBlank()) {
                    it.append(" 备注: " + info)
                }
            }.toString()
    }
}
