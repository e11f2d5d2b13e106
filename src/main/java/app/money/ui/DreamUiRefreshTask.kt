/*
 * Reloads the ledger page's dream record and step list off the main thread, then repaints the page
 * from the result. The IO block writes fragment.dream and rebuilds fragment.items through
 * buildMoneyList before anything reads them, so the UI half only sees finished data. When the
 * dream no longer exists, the page shows a toast and goes back instead of refreshing.
 */
package app.money.ui

import android.view.View
import app.core.CommonHelpers
import app.habit.ui.HabitReminderUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.ImageHelper
import nian.so.helper.loadImage
import nian.so.helper.runLayoutAnimation
import nian.so.model.NianStore
import nian.so.model.queryDreamById

suspend fun refreshDreamUi(fragment: CartonFragment) {
    val hasDream = withContext(Dispatchers.IO) {
        val refreshed = NianStore.getInstance().queryDreamById(fragment.getDreamId())
        // Stored even when null, so later reads of fragment.dream reflect the deletion.
        fragment.dream = refreshed
        if (refreshed == null) {
            false
        } else {
            HabitReminderUtils.parseMenu(refreshed.sExt2)
            fragment.buildMoneyList()
            true
        }
    }
    // Runs back on the caller's dispatcher once withContext returns.
    if (hasDream) {
        fragment.moneyAdapter?.setItems(fragment.items)
        fragment.moneyAdapter?.notifyDataSetChanged()
        fragment.recyclerView.value.runLayoutAnimation(fragment.fallDownAnimation)
        fragment.coverImage.value.loadImage(fragment.dream?.image)
        fragment.topImage.value.loadImage(fragment.dream?.background, option = ImageHelper.optionOfRoundCorner12)
        CartonFragment.updateHeader(fragment)
        // The empty view follows the rebuilt list.
        if (fragment.items.isEmpty()) {
            fragment.emptyView.value.visibility = View.VISIBLE
        } else {
            fragment.emptyView.value.visibility = View.GONE
        }
    } else {
        CommonHelpers.toast(0, "记本已删除")
        fragment.requireActivity().onBackPressed()
    }
}
