package app.habit.ui

import com.bumptech.glide.c_2
import nian.so.date.CountDownItemShow
import nian.so.model.Step
import org.threeten.bp.LocalDate

class CountDownItemBuilder(
    private val now: LocalDate,
    private val step: Step,
    private val list: MutableList<CountDownItemShow>,
) {
    /**
     * Adds exactly one item per call, at the end of the list.
     */
    suspend fun run() {
        val item = c_2.s(now, step)
        list.add(item)
    }
}
