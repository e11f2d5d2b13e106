/*
 * Fills the money-step editor from stored data. [TagLoader] loads tags and content on
 * Dispatchers.IO; then the info, date and amount fields are set and the tag list is redrawn on the
 * caller's dispatcher.
 */
package app.money.ui

import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.showBy
import nian.so.money.NewMoneyStepA

/**
 * 加载账单正文并回填到编辑区。
 * 在 IO 线程加载标签与正文，回填说明、日期和金额后刷新标签列表。
 */
class ContentLoader(private val activity: NewMoneyStepA) {
    suspend fun load() {
        val content = withContext(Dispatchers.IO) { TagLoader(activity).load() }
        if (content != null) {
            activity.infoText.setText(content.info)
            activity.dateText.setText(content.createTime)
            activity.refreshYesterdayState()
            val amountText = activity.amountText
            val amount = BigDecimal(content.value).showBy()
            // A trailing ".0" is dropped, so "12.0" shows as "12" while "12.5" stays as it is.
            amountText.setText(if (amount.endsWith(".0", false)) amount.replace(".0", "") else amount)
        }
        // This runs even when content is null, because TagLoader has already rebuilt tagList.
        activity.tagRecycler.adapter?.notifyDataSetChanged()
    }
}
