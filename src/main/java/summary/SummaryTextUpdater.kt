/*
 * Refreshes the summary screen. It runs SummaryQuery for the nextStart/nextEnd range on the IO
 * dispatcher and copies the resulting items into the owner's items list. With results, it writes
 * one line of totals into tipView; with none, it hides tipView and writes a no-update message into
 * rangeText. The adapter is notified last in both cases.
 */
package summary

import kotlinx.coroutines.Dispatchers
import android.view.View
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.withContext
import nian.so.model.SummaryResponse
import org.threeten.bp.LocalDate

internal class SummaryTextUpdater(
    private val owner: BaseSummaryFragment,
    private val startDate: Ref.ObjectRef<LocalDate>,
    private val endDate: Ref.ObjectRef<LocalDate>,
    private val nextStart: Ref.ObjectRef<LocalDate>,
    private val nextEnd: Ref.ObjectRef<LocalDate>
) {

    suspend fun update() {
        // The query runs on the IO dispatcher. Everything below runs after withContext returns,
        // back in the caller's context.
        val result: SummaryResponse = withContext(Dispatchers.IO) {
            SummaryQuery(owner, nextStart, nextEnd).query()
        }

        // Cleared before the empty check, so an empty result leaves the list empty instead of
        // still showing the previous items.
        owner.items.clear()
        if (result.list.isNotEmpty()) {
            owner.items.addAll(result.list)
            // Each positive total appends its number, a label and the 、 separator, and zero totals
            // are left out.
            val text = StringBuilder()
            if (result.total.stepCount > 0) text.append("共更新了 ${result.total.stepCount} 进展、")
            if (result.total.contentCount > 0) text.append("${result.total.contentCount} 字、")
            if (result.total.imageCount > 0) text.append("${result.total.imageCount} 图片、")
            if (result.total.audioCount > 0) text.append("${result.total.audioCount} 录音、")
            if (result.total.videoCount > 0) text.append("${result.total.videoCount} 视频、")
            if (result.total.todoCount > 0) text.append("${result.total.todoCount} 待办项、")
            if (result.total.doneCount > 0) text.append("${result.total.doneCount} 完成项、")
            if (result.total.moneyIntCount > 0) text.append("${result.total.moneyIntCount} 收入、")
            if (result.total.moneyOutCount > 0) text.append("${result.total.moneyOutCount} 支出、")
            if (result.total.checkCount > 0) text.append("${result.total.checkCount} 打卡、")
            if (result.total.checkOldCount > 0) text.append("${result.total.checkOldCount} 补卡、")
            if (result.total.clockCount > 0) text.append("${result.total.clockCount} 计时、")
            if (result.total.linkCount > 0) text.append("${result.total.linkCount} 网址、")
            // The two introspect counts are shown as their sum followed by both parts; for
            // example, 3 and 2 give 5 (3:2).
            if (result.total.introspectLeft > 0 || result.total.introspectRight > 0) text.append("${result.total.introspectLeft + result.total.introspectRight} 对话(${result.total.introspectLeft}:${result.total.introspectRight})、")
            if (result.total.newDreamCount > 0) text.append("${result.total.newDreamCount} 新记本、")
            if (result.total.lockDreamCount > 0) text.append("${result.total.lockDreamCount} 归档记本、")

            // If every total is zero while the list is not empty, s is empty and the tip shows
            // only the full stop.
            val s = text.toString()
            owner.tipView?.visibility = View.VISIBLE
            // replace the trailing separator with a full stop
            owner.tipView?.text = "${s.dropLast(1)}。"
        } else {
            owner.tipView?.visibility = View.GONE
            // This message uses startDate and endDate, while the query above used nextStart and
            // nextEnd.
            owner.rangeText?.text = "${startDate.element}\n${endDate.element}无更新"
        }

        // The adapter shares owner.items, so it only needs to redraw.
        val adapter = owner.recyclerView?.adapter

        adapter?.notifyDataSetChanged()
    }
}
