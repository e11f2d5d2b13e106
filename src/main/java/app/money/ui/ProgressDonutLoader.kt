/*
 * Counts, on the IO dispatcher, the TagListHolder items that have a positive value and belong to
 * the fragment's dream, grouped by habitId. It turns each count into a share of all items and
 * takes the label from the matching habit's tag map. Back on the caller's context it sets
 * viewProgress, passes whole-percent values to the donut view and refreshes the fragment's
 * adapter.
 */
package app.money.ui

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.view.component.CustomMultiProgressDonutView

class ProgressDonutLoader(private val fragment: StatisticsFragment) {

    suspend fun loadDonuts() {
        val list = mutableListOf<DonutItem>()

        withContext(Dispatchers.IO) {
            val items = TagListHolder.items
            val counts = mutableMapOf<Int, Int>()

            // 统计每个标签的完成数
            items.forEach { item ->
                val content = item.content()
                if (content.value.toDouble() > 0 && content.dreamId.toInt() == fragment.dreamId.toInt()) {
                    counts[item.habitId.toInt()] = counts.getOrDefault(item.habitId.toInt(), 0) + 1
                }
            }

            val habitList = fragment.dream.habitList
            val habitMap = habitList.firstOrNull { it.habitId == fragment.dream.id }?.record?.tag ?: HashMap()
            val totalCount = items.size

            for ((tag, count) in counts) {
                // The divisor counts every item, not only the counted ones: 2 matching items out
                // of 8 give 0.25.
                val ratio = count.toFloat() / totalCount
                list.add(DonutItem(habitMap[tag.toString()].orEmpty(), tag, ratio))
            }
        }

        // 无数据时显示 viewProgress
        if (TagListHolder.items.isEmpty()) {
            // viewProgress depends only on whether TagListHolder has any items, not on the counts.
            val view = fragment.requireView().findViewById<View>(R.id.viewProgress)
            view.visibility = View.VISIBLE
        } else {
            val view = fragment.requireView().findViewById<View>(R.id.viewProgress)
            view.visibility = View.GONE
        }

        if (list.size > 0) {
            val progressDonutView = fragment.requireView().findViewById<CustomMultiProgressDonutView>(R.id.progressDonut1)

            val buffer1 = mutableListOf<Long>()
            val buffer2 = mutableListOf<Int>()
            list.forEach {
                // Percentages are truncated: a ratio of 0.333 becomes 33.
                val count = (it.ratio * 100f).toLong()
                buffer1.add(count)
                buffer2.add(it.color)
            }
            progressDonutView.setData(buffer1, buffer2)
        }
        fragment.adapter?.notifyDataSetChanged()
    }
}
