/*
 * Builds one countdown display item for a step, relative to the given date, and appends it to the
 * caller's shared list.
 */
package app.habit.ui

import app.countdown.ui.countDownItemShowOf
import nian.so.date.CountDownItemShow
import nian.so.model.Step
import org.threeten.bp.LocalDate

class CountDownItemBuilder(
    private val now: LocalDate,
    private val step: Step,
    private val list: MutableList<CountDownItemShow>,
) {
    suspend fun run() {
        val item = countDownItemShowOf(now, step)
        list.add(item)
    }
}
