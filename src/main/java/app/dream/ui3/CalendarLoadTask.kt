/*
 * Loads the global config on the IO dispatcher, installs a CalendarDayAdapter sized by
 * calendarDayViewSize, loads dream colors on IO, then refreshes the list and loads the fragment's
 * date. Views are touched between the IO hops, so run belongs in a main-thread coroutine.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.TimeStore
import nian.so.recent.GlobalConfig
import org.threeten.bp.temporal.ChronoUnit

class CalendarLoadTask(
    private val cmd: CalendarFragment,
    private val index: Int,
    private val launchDay: Int
) {

    suspend fun run() {
        val config: GlobalConfig = withContext(Dispatchers.IO) {
            GlobalConfigLoader(cmd).load() as GlobalConfig
        }
        val dayViewSize = config.calendarDayViewSize
        cmd.calendarRecycler?.adapter = CalendarDayAdapter(cmd, cmd.requireActivity(), dayViewSize, index - launchDay)

        // 需要计算今天是第几天
        if (cmd.selectedDay.isEmpty()) {
            // This runs only when no day is selected. selectedIndex becomes the day count from
            // monthLazy.value to today, e.g. 9 when today is nine days after it.
            cmd.selectedIndex = ChronoUnit.DAYS.between(cmd.monthLazy.value, TimeStore.currentLocalDate).toInt()
        }

        withContext(Dispatchers.IO) { CalendarDreamColorLoader(cmd).run() }

        cmd.calendarRecycler?.adapter?.notifyDataSetChanged()
        if (cmd.activity != null) { // 为null说明提前退出
            cmd.loadDay(cmd.date, false)
        }
    }

}
