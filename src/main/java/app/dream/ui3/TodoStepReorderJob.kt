package app.dream.ui3

import nian.so.helper.StepTodoWrap
import nian.so.helper.TimeStore
import nian.so.helper.timeToLocalDateOrNow
import nian.so.helper.timeToLocalDateSameMonth
import nian.so.helper.timeToLocalDateSameWeek
import nian.so.view.DreamStepsOfTodoActivity

class TodoStepReorderJob(
    private val position: Int,
    private val wrap: StepTodoWrap,
    private val activity: DreamStepsOfTodoActivity
) {
    suspend fun run() {
        // A negative position returns here with the list untouched and markDone not called.
        if (position < 0) return
        if (activity.isDivide2 || activity.isDivide1 || activity.isDivide0) {
            val repeatCount = ArrayList<StepTodoWrap>()
            for (it in activity.todoWraps) {
                if (it.step.type == 102) {
                    repeatCount.add(it)
                }
            }
            // This is counted before the entry is removed, so it includes the entry itself when
            // that entry is type 102.
            val beginRepeat = repeatCount.size
            activity.todoWraps.remove(wrap)
            // The group follows the mode (day, week or month), each derived from updateAt with
            // createAt passed alongside.
            wrap.group = when {
                activity.isDivide0 -> wrap.step.updateAt.toLong().timeToLocalDateOrNow(wrap.step.createAt.toLong())

                activity.isDivide1 -> timeToLocalDateSameWeek(
                    wrap.step.updateAt.toLong(),
                    wrap.step.createAt.toLong()
                )

                activity.isDivide2 -> timeToLocalDateSameMonth(
                    wrap.step.updateAt.toLong(),
                    wrap.step.createAt.toLong()
                )

                else -> wrap.step.createAt.toLong().timeToLocalDateOrNow(wrap.step.createAt.toLong())
            }
            var index = -1
            var firstIndex = -1
            // Only type-102 entries are tested. Each match sets index to the slot after it, so the
            // last match wins, and a matching entry flagged isFirst records firstIndex.
            for ((position1, it) in activity.todoWraps.withIndex()) {
                val now = TimeStore.currentLocalDate
                if (it.step.type == 102) {
                    when {
                        activity.isDivide0 -> {
                            if (now == it.group) {
                                if (it.isFirst) {
                                    firstIndex = position1
                                }
                                index = position1 + 1
                            }
                        }

                        activity.isDivide1 -> {
                            // The window runs from group through group plus seven days; e.g. a
                            // group on the 3rd matches today from the 3rd to the 10th.
                            val beginWeek = it.group.minusDays(1)
                            val endWeek = it.group.plusDays(8)
                            if (now.isAfter(beginWeek) && now.isBefore(endWeek)) {
                                if (!it.isFirst) {
                                    index = position1 + 1
                                } else {
                                    index = position1 + 1
                                    firstIndex = position1
                                }
                            }
                        }

                        activity.isDivide2 -> {
                            if (it.group.year == now.year && it.group.month == now.month) {
                                if (!it.isFirst) {
                                    index = position1 + 1
                                } else {
                                    index = position1 + 1
                                    firstIndex = position1
                                }
                            }
                        }
                    }
                }
            }
            // Without a matching first entry, the entry goes at size minus beginRepeat and becomes
            // first of its group. For example, 10 entries with 4 of type 102 leave size 9 after
            // removal, so index is 5.
            if (firstIndex == -1) {
                index = activity.todoWraps.size - beginRepeat
                wrap.isFirst = true
            } else {
                wrap.isFirst = false
            }
            if (index == -1) {
                index = activity.todoWraps.size - beginRepeat
                wrap.isFirst = true
            }
            // The slot can be negative. Three entries all of type 102 give beginRepeat 3 and size
            // 2 after removal, so index is -1 and the entry is appended.
            if (index >= 0) {
                activity.todoWraps.add(index, wrap)
            } else {
                activity.todoWraps.add(wrap)
            }
            activity.markDone(wrap)
        } else {
            activity.todoWraps.remove(wrap)
            activity.todoWraps.add(wrap)
            activity.markDone(wrap)
        }
    }
}
