package nian.so.recent

import nian.so.habit.StepHabitContent
import nian.so.helper.StepWithDream
import org.threeten.bp.LocalDate

/**
 * 显示日期 与计划
 */
data class StepHabitShow(
    val date:LocalDate,
    val stepWithDream: StepWithDream,
    val conent: StepHabitContent,
)
