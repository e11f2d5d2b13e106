/*
 * Builds the bars for the month shown by a DreamTimelineFragment. It queries steps from 32 days
 * before the month to 32 days after, stores them in the fragment's stepsWithDream, works out each
 * step's day and time span, and appends BarItems to blockBars by day index. Times are normalized
 * to a fraction of the day, so a span running past midnight is split, with a piece on the
 * neighbouring day's bar. Clock sessions from the last day of the previous month show only the
 * part that runs into day 1. load needs the fragment's month bounds set and blockBars holding a
 * bar for each day it draws on.
 */
package app.adapter

import app.habit.ui.HabitReminderUtils
import nian.so.money.getClockContent
import nian.so.calendar.BarItem
import nian.so.clock.StepClockContent
import nian.so.habit.StepHabitContent
import nian.so.helper.DreamStore
import nian.so.helper.TimeStore
import nian.so.helper.timeToLocalDate1000
import nian.so.helper.timeToLocalDateOrNow
import nian.so.model.NianStore
import nian.so.model.queryAllShowStepOfDream
import nian.so.model.queryGlobalConfig
import org.threeten.bp.YearMonth

class TimelineLoader(private val fragment: DreamTimelineFragment) {

    fun load() {
        // Returns without touching any list once the fragment is detached or its activity is
        // finishing.
        if (fragment.activity == null || fragment.requireActivity().isFinishing) return

        val store = NianStore.getInstance()

        // 查询范围：本月前后各扩展 32 天
        val showStepOfDream =
            store.queryAllShowStepOfDream(fragment.firstMonthDay.minusDays(32), fragment.lastMonthDay.plusDays(32), 0L, fragment.dreamId)

        // 未开启时间线打卡时，过滤掉打卡记本的进展
        if (NianStore.getInstance().queryGlobalConfig().timelineClock) {
            // stepsWithDream is replaced on each run, but blockBars is never cleared here, so bars
            // are only appended.
            fragment.stepsWithDream.clear()
            fragment.stepsWithDream.addAll(showStepOfDream)
        } else {
            fragment.stepsWithDream.clear()
            fragment.stepsWithDream.addAll(showStepOfDream.filter { it.dream.tags != "clock" })
        }

        fragment.stepsWithDream.forEach { stepWithDream ->
            val step = stepWithDream.step
            var habitContent: StepHabitContent? = null
            var clockContent: StepClockContent? = null

            // Habit steps use the habit content's createTime, clock steps use the clock content's
            // createTime in milliseconds divided down to seconds (now when content is missing),
            // and other steps use step.createAt in seconds.
            val localDate = when (step.type) {
                501 -> {
                    // 处理习惯逻辑
                    val content = HabitReminderUtils.parseStepContent(step.content)
                    habitContent = content
                    timeToLocalDate1000(habitContent.createTime.toLong())
                }

                701 -> {
                    // 处理打卡逻辑
                    val content = getClockContent(step.content)
                    clockContent = content
                    val createAt = content?.createTime ?: System.currentTimeMillis()
                    (createAt / 1000).timeToLocalDateOrNow(0)
                }

                else -> {
                    step.createAt.timeToLocalDateOrNow(0)
                }
            }

            // 是否属于当前显示的月份
            val inCurrentMonth = (localDate.year == fragment.firstMonthDay.year) && (localDate.monthValue == fragment.firstMonthDay.monthValue)

            // m is the month before the shown one; isLastDayOfPrevMonth holds only for its final
            // day, e.g. day 31 of a 31-day previous month.
            val m = fragment.month.minusMonths(1)
            // 是否为上个月的最后一天
            val isLastDayOfPrevMonth = (localDate.year == m.year) && (YearMonth.of(localDate.year, localDate.monthValue) == m) && localDate.dayOfMonth == m.lengthOfMonth()

            val isClockDream: Boolean = DreamStore.dreamMap[step.dreamId]?.tags == "clock"

            // 上月最后一天的打卡是否跨越到下一天
            val crossesIntoMonth = if (isLastDayOfPrevMonth && isClockDream && clockContent != null) {
                // A clock session on that day crosses into the shown month when its end,
                // createTime + diff in ms, falls on another date.
                val createDate = ((clockContent.createTime + clockContent.diff) / 1000).timeToLocalDateOrNow(0)
                localDate != createDate
            } else false

            // Steps from the padding days are dropped unless they are clock sessions carried over
            // into the month.
            if (!inCurrentMonth && !crossesIntoMonth) return@forEach

            // 当天零点的毫秒数，用于把时间归一化为当天的比例
            val localDateMilliseconds = localDate.atStartOfDay()
                .toInstant(TimeStore.currentOffsetForMyZone).toEpochMilli()

            val drId = DreamStore.dreamMap[step.dreamId]
            var prevStartNormalized = 0f
            var prevEndNormalized = 0f
            var hasOverstepStart = false
            var hasOverStepEnd = false
            var start: Long = 0
            var end: Long = 0
            var barType = 0

            val isPrevMonth = isLastDayOfPrevMonth

            // A start at 22:00 with a four-hour diff gives 22/24 ≈ 0.917 and 26/24 ≈ 1.083, so the
            // end overflows into the next day. Without clock content the bar type is -1 and both
            // bounds stay 0.
            if (drId?.tags == "clock") {
                barType = if (clockContent != null) 1 else -1
                clockContent?.apply {
                    start = createTime
                    end = createTime + diff
                    prevStartNormalized = (start - localDateMilliseconds).toFloat() / fragment.millisPerDay
                    prevEndNormalized = (end - localDateMilliseconds).toFloat() / fragment.millisPerDay
                    if (prevStartNormalized < 0) hasOverstepStart = true
                    if (prevEndNormalized > 1f) hasOverStepEnd = true
                }
            } else {
                // Other steps draw a single start point: end and prevEndNormalized stay 0, and
                // createAt seconds are turned into milliseconds.
                val time = if (step.type == 501) habitContent?.createTime?.toLong() ?: step.createAt else step.createAt
                start = time * 1000L
                prevStartNormalized = (start - localDateMilliseconds).toFloat() / fragment.millisPerDay
            }

            // 限制显示范围的计算：当前月份只显示到今天
            val lastIndexSafe = if (fragment.firstMonthDay.year != fragment.currentMonth.year) {
                fragment.blockBars.lastIndex
            } else {
                // In the current month the last index is today's day minus one, e.g. 9 on the
                // 10th, so nothing is drawn past today; other months may use every bar.
                if (fragment.firstMonthDay.monthValue == fragment.currentMonth.monthValue) {
                    fragment.today.dayOfMonth - 1
                } else {
                    fragment.blockBars.lastIndex
                }
            }

            val dreamColor = DreamStore.dreamColors[step.dreamId] ?: DreamStore.defaultColor

            // 绘制第一段条 (延伸到前一天)
            if (hasOverstepStart) {
                // The part before midnight goes on the previous day's bar, from the fraction plus
                // 1 up to 1; a start of -0.1 draws 0.9 to 1. On day 1 the index is -1 and the
                // piece is dropped.
                val prevIndex = localDate.dayOfMonth - 2
                if (prevIndex in 0..lastIndexSafe) {
                    fragment.blockBars[prevIndex].bar += BarItem(barType, dreamColor, start, end, prevStartNormalized + 1, 1f)
                }
            }

            // 绘制第二段条 (延伸到后一天)
            if (hasOverStepEnd) {
                // 如果是上月最后一天的延伸，从 index 0 开始画
                val nextIndex = if (isPrevMonth) 0 else localDate.dayOfMonth
                if (nextIndex in 0..lastIndexSafe) {
                    // The part after midnight goes on the next day's bar up to the end fraction
                    // minus 1, e.g. 1.083 gives 0.083; carried-over sessions use index 0, day 1 of
                    // the shown month.
                    fragment.blockBars[nextIndex].bar += BarItem(barType, dreamColor, start, end, -0.2f, prevEndNormalized - 1)
                }
            }

            // 绘制主条 (当天主要时间范围)
            val mainIndex = localDate.dayOfMonth - 1
            // Carried-over clock sessions skip the main piece, because their own day number would
            // land on a day of the shown month, e.g. day 31 on index 30.
            if (mainIndex in 0..lastIndexSafe && !(isClockDream && isPrevMonth)) {
                fragment.blockBars[mainIndex].bar += BarItem(barType, dreamColor, start, end, prevStartNormalized, prevEndNormalized)
            }
        }
    }
}
