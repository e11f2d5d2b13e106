/*
 * Rebuilds the owner's calendar grid from 2018 through the current year and fills each day's box
 * with its count of shown steps. The work runs on the IO dispatcher, and the boxes and spanCount
 * are then handed to the UpdateYearsView. The shared state lives on the owner: dreams, spanCount
 * and the day-offset cache.
 */
package app.dream.ui2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.timeToLocalDate1000
import nian.so.model.NianStore
import nian.so.model.queryAllShowStep
import nian.so.tools.DayBox
import nian.so.view.component.UpdateYearsView
import org.threeten.bp.Year
import org.threeten.bp.temporal.ChronoUnit

/**
 * 重新查询 2018 ~ 今年的数据
 * */
class UpdateYearsJob(private val owner: CalendarFragment) {
    suspend fun run() {
        withContext(Dispatchers.IO) {

            val startYear = Year.of(2018)
            owner.spanCount = Year.now().value - startYear.value + 1
            owner.dreams.clear()

            for (i in 0 until owner.spanCount) {

                val yearFirstDay = startYear.plusYears(i.toLong()).atDay(1)
                // Steps back to the Monday of the week that holds January 1, since ISO dayOfWeek 1
                // is Monday. For example, a Wednesday goes back 2 days.
                val beforeFirstDay = yearFirstDay.minusDays(yearFirstDay.dayOfWeek.value.minus(1).toLong())

                // 每年 7 行
                for (n in 0..6) {

                    // 每行 54 天，保证 53 周都显示，不空着
                    val startDay = beforeFirstDay.plusDays(n.toLong())
                    for (m in 0..53) {

                        // Row n holds weekday n, and column m falls m weeks after the row's start.
                        // Each year therefore adds 7 × 54 = 378 boxes, one row after another.
                        val d = startDay.plusDays(m * 7L)

                        // Days that spill into the neighbouring year stay in the grid but are
                        // flagged false.
                        val flag = if (d.year == yearFirstDay.year) true else false

                        // 当前天距 startDate 的天数
                        val index = ChronoUnit.DAYS.between(owner.startDate, d)

                        owner.dreams += DayBox(index, flag)
                    }
                }
            }

            // 重新填写数据
            NianStore.getInstance().queryAllShowStep().map { step ->
                val createAt = step.createAt
                if (createAt != null) {
                    val date = createAt.timeToLocalDate1000()
                    // Steps use the same startDate day offset as the boxes, so each count lands on
                    // its day's box.
                    val index = ChronoUnit.DAYS.between(owner.startDate, date)
                    val cur = owner.cache[index] ?: 0
                    owner.cache[index] = cur + 1
                }
            }

            // 从 cache 写入每天的数量
            owner.dreams.forEach {
                val stepSize = owner.cache[it.date] ?: 0
                it.stepSize = stepSize
            }
        }

        owner.requireView().findViewById<UpdateYearsView>(R.id.updateYearsView).run {
            data.clear()
            data.addAll(owner.dreams)
            spanCount = owner.spanCount
            invalidate()
        }
    }
}
