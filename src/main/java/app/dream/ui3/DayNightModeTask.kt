/*
 * Runs NightModeToggler on the IO dispatcher, which returns ok and may set the shared BooleanRef,
 * then passes both to fixDayNightMode, whose callback recreates the activity.
 */
package app.dream.ui3

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.fixDayNightMode

class DayNightModeTask(
    private val act: StepBaseActivity
) {

    suspend fun run() {
        val res = Ref.BooleanRef()
        val ok: Boolean = withContext(Dispatchers.IO) { NightModeToggler(res, act).toggle() }

        act.fixDayNightMode(ok, res.element, true) {
            act.recreate()
        }
    }

}
