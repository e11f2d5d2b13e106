/*
 * Fills the week's day bars and today's ten-minute blocks from a dream's step clocks. It expects
 * dayBars to already hold seven dates and hourBlocks to hold 144 empty blocks, and it overwrites
 * dream and steps on the fragment. Each clock span becomes BarItems in every column it touches,
 * coloured by the step's first tag or the dream's menu colour. Then every bar on the todayIndex
 * day is copied into each ten-minute block it overlaps.
 */
package app.clock.edit

import app.core.CommonHelpers
import app.habit.ui.HabitReminderUtils
import nian.so.calendar.BarItem
import nian.so.calendar.Min10BarItem
import nian.so.helper.ThemeStore
import nian.so.helper.TimeStore
import nian.so.helper.getStrColor
import nian.so.helper.timeToLocalDate
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.getStepMenu
import nian.so.model.queryStepByDreamId
import nian.so.model.queryStepTags
import org.threeten.bp.temporal.ChronoUnit

suspend fun WeekFragment.LoadDreamDataCoroutine() {
    val fragmentActivity = activity
    // Returns without touching any state when the fragment is detached or its activity is
    // finishing.
    if (fragmentActivity == null || requireActivity().isFinishing) {
        return
    }
    // If no dream matches dreamId, the function returns here and dream keeps its previous value.
    dream = CommonHelpers.findDreamById(nian.so.model.NianStore.getInstance(), dreamId) ?: return

    val menu = HabitReminderUtils.parseMenu(dream!!.sExt2)
    val rawSteps = nian.so.model.NianStore.getInstance().queryStepByDreamId(dreamId)
    steps.clear()
    steps.addAll(rawSteps)
    // The window runs from the start of the day before firstMonthDay to the start of lastMonthDay,
    // each computed as epoch day times dayMillis with no zone offset.
    val stampFrom: Long = firstMonthDay.minusDays(1).toEpochDay() * dayMillis
    val stampTo: Long = lastMonthDay.toEpochDay() * dayMillis
    val stepTags: List<Step> = nian.so.model.NianStore.getInstance().queryStepTags()
    var tagMap: MutableMap<String?, String?> = mutableMapOf()
    if (stepTags.isEmpty()) {
    } else {
        // Builds a map from tag name to colour. Tags with a null or blank colour are left out, and
        // a later tag with the same name overwrites an earlier one.
        for (nianStoryStep1 in stepTags) {
            val parseTagShow = nianStoryStep1.content?.let { nian.so.helper.AppHelpers.run { it.parseTagShow() } }
            var tagColor = parseTagShow!!.color
            if (tagColor != null && !tagColor.isBlank()) {
                tagMap[parseTagShow.name] = parseTagShow.color
            }
        }
    }


    val bars = dayBars
    for (step in steps) {
        // Steps whose content parses to no clock are skipped.
        val clock = nian.so.helper.AppHelpers.run { step.content!!.parseStepClock() } ?: continue
        val createStampFrom = clock.createTime
        val createStampTo = clock.createTime + clock.diff
        val localDate = timeToLocalDate(clock.createTime)
        // The day offset from firstMonthDay can be negative or above 6. Such columns are drawn
        // only where a spill onto a neighbouring day lands inside 0..6.
        val column = ChronoUnit.DAYS.between(firstMonthDay, localDate).toInt()


        //小于当前天的只展示跨日的
        if (stampFrom >= createStampFrom) {
            // A clock that starts at or before stampFrom and ends by stampTo is dropped. One that
            // starts that early is kept only if it ends after stampTo.
            if (createStampTo <= stampTo) {
                continue
            }
        }

        val localDateStart = localDate
            .atStartOfDay()
            .toInstant(TimeStore.currentOffsetForMyZone)
            .toEpochMilli()

        var color = if (menu.color.isBlank()) {
            ThemeStore.storeAccentColor
        } else {
            menu.color.getStrColor()
        }
        // 有 tag 时用第一个 tag 的颜色
        val menuTags = step.getStepMenu().tags
        if (!menuTags.isNullOrEmpty()) {
            val label: String? = tagMap[menuTags[0]]
            if (label != null) {
                color = label.getStrColor()
            }
        }
        // Start and end are expressed as fractions of the clock's own day. For example, a clock
        // starting at 06:00 and lasting three hours gives pair 0.25 and pair2 0.375.
        val pair: Float =
            (createStampFrom - localDateStart).toFloat() / dayMillis.toFloat()
        val pair2: Float =
            (createStampTo - localDateStart).toFloat() / dayMillis.toFloat()
        // This is true when the end falls past the next midnight. For example, 22:00 plus four
        // hours gives pair2 = 26/24, about 1.083.
        val runsOverMid: Boolean = pair2 > 1f

        //开始早于当天零点的部分
        if (pair < 0) {
            val column2 = column - 1
            if (column2 >= 0 && column2 < 7) {
                // The part before midnight goes on the previous column and runs from 1 + pair to
                // the end of the day. For example, pair -0.25 draws from 0.75 to 1.
                bars[column2]
                    .bar
                    .add(BarItem(1, color, createStampFrom, createStampTo, 1 + pair, 1f))
            }
        }
        //向右跨日数据，强行添加。
        if (runsOverMid) {
            val column4 = column + 1
            if (column4 >= 0 && column4 < 7) {
                // The spill onto the next column runs from -0.2 up to pair2 - 1. With pair2 at
                // about 1.083, it ends near 0.083.
                bars[column4]
                    .bar
                    .add(
                        BarItem(1, color, createStampFrom, createStampTo, -0.2f, pair2 - 1)
                    )
            }
        }
        //不管啥，把这一天的加上
        if (column >= 0 && column < 7) {
            // The clock's own column gets the unclipped range, so pair2 can exceed 1 here.
            bars[column]
                .bar
                .add(BarItem(1, color, createStampFrom, createStampTo, pair, pair2))
        }
    }


    //只展示今日数据
    if (todayIndex >= 0) {
        val todayBar = dayBars[todayIndex]
        val anchorDate = dayBars[todayIndex].localDate
        val millis = anchorDate.atStartOfDay().toInstant(TimeStore.currentOffsetForMyZone).toEpochMilli()
        for (datum in todayBar.bar) {
            //按 10 分钟分块，把当天的 bar 放进对应的块
            var wLeft: Long = (datum.timeStart - millis) / blockMillis
            // The block index is the number of millis since the day's start divided by 600000. For
            // example, a bar from 01:05 to 01:25 covers blocks 6 through 8.
            var wRight: Long = (datum.timeEnd - millis) / blockMillis
            // Both ends are clamped to 0..lastIndex. A bar that started the previous day therefore
            // begins at block 0, and one that runs past midnight ends at the last block.
            if (wLeft < 0) wLeft = 0L
            else if (wLeft > hourBlocks.lastIndex) wLeft = hourBlocks.lastIndex.toLong()
            if (wRight < 0) wRight = 0L
            else if (wRight > hourBlocks.lastIndex) wRight = hourBlocks.lastIndex.toLong()
            for (column in wLeft.toInt()..wRight.toInt()) {
                // Adds one Min10BarItem to every block from wLeft to wRight inclusive, so a single
                // bar can appear in many blocks.
                hourBlocks[column]
                    .bars
                    .add(Min10BarItem(1, datum.color, column, millis, datum.timeStart, datum.timeEnd))
            }
        }
    }
}
