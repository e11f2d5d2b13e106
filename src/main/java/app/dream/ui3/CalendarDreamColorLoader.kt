/*
 * Builds the calendar fragment's per-day color lists: it queries the shown steps for the
 * fragment's dream and date range, keeps them in pendingDays, and files each step's dream color
 * under its local date.
 */
package app.dream.ui3

import nian.so.helper.DreamStore
import nian.so.helper.timeToLocalDateOrNow
import nian.so.model.NianStore
import nian.so.model.queryAllShowStepOfDream

class CalendarDreamColorLoader(private val owner: CalendarFragment) {

    fun run() {
        // Stops when the fragment is detached or its activity is finishing.
        owner.activity?.takeUnless { owner.requireActivity().isFinishing } ?: return
        NianStore.getInstance().initDaoSession()
        val days = NianStore.getInstance()
                .queryAllShowStepOfDream(owner.gridLazy.value, owner.lastDayLazy.value, 0L, owner.dreamIdArg)
        owner.pendingDays.clear()
        owner.pendingDays.addAll(days)
        for (day in owner.pendingDays) {
            val localDate = day.step.createAt.timeToLocalDateOrNow(0)
            if (owner.dayCache[localDate] == null) {
                owner.dayCache[localDate] = mutableListOf()
            }
            // 一天的步骤中包含了该记本的颜色，收集起来
            if (DreamStore.dreamColors[day.dream.id] != null) {
                if (!owner.dayCache[localDate]!!.contains(DreamStore.dreamColors[day.dream.id]!!)) {
                    owner.dayCache[localDate]?.add(DreamStore.dreamColors[day.dream.id]!!)
                }
            } else {
                // With no registered color, the default is added once per such step, so unlike
                // dream colors it can repeat within a day.
                owner.dayCache[localDate]?.add(DreamStore.defaultColor)
            }
        }
    }

}
