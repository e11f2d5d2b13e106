/*
 * bindDream and the hint update run on the caller's context only after the IO work returns.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.view.NewStepA
import org.threeten.bp.LocalDate
import org.threeten.bp.MonthDay

/** 后台保存进展并加载记本，然后设置日期提示 */
internal suspend fun setHintDateJob(activity: NewStepA) {
    withContext(Dispatchers.IO) { saveStepAndLoadDreamJob(activity) }
    activity.bindDream()
    if (!activity.hasWantTime) {
        val today: LocalDate = LocalDate.now()
        val month = today.monthValue
        val day = today.dayOfMonth
        // dayOfWeek.value runs from 1 for Monday to 7 for Sunday, so Sunday gives index 6, the
        // last entry.
        val week = today.dayOfWeek.value
        val strWeek = arrayOf("一", "二", "三", "四", "五", "六", "天")
        var date = "${month}月${day}日 星期${strWeek[week - 1]}"
        // MonthDay ignores the year.
        if (activity.anniversaryDay == MonthDay.from(today)) {
            date += "\n稍等，该记本已进化到可以自己写进展了。"
        }
        activity.contentEditor.hint = date
    }
}
