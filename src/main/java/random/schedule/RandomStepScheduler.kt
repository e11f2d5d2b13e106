package random.schedule

import app.habit.ui.RequestLauncher
import app.util2.AppLogHelper
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import nian.so.helper.getRandomStepDate
import nian.so.model.NianStore
import nian.so.random.RandomStepWorker
import org.threeten.bp.LocalDate

class RandomStepScheduler {

    suspend fun run() {
        // Waits 2000 ms before reading the store, suspending without blocking the thread.
        delay(1000 * 2)
        val file = NianStore.getInstance().isNullFile
        // Nothing is launched or scheduled when the store reports isNullFile.
        if (!file) {
            RequestLauncher.launchRequests()
            val randomStepDate = AppLogHelper.getApp().getRandomStepDate()
            // A request is built only when no step date is stored or it is not today.
            // LocalDate.parse throws on a non-blank string that is not ISO yyyy-MM-dd.
            val request =
                if (randomStepDate.isBlank() || LocalDate.parse(randomStepDate) != LocalDate.now()) {
                    // Constraints for the periodic request
                    val triggers = n0.f_2()
                    val constraints = n0.d_2(0)
                    constraints.a = 1
                    constraints.f = -1L
                    constraints.g = -1L
                    HashSet<Any>()
                    constraints.b = true
                    constraints.c = false
                    constraints.a = 1
                    constraints.d = false
                    constraints.e = false
                    constraints.h = triggers
                    constraints.f = -1L
                    constraints.g = -1L
                    val unit = TimeUnit.HOURS
                    val builder: n0.v_2 = n0.o_2(RandomStepWorker::class.java, 1)
                    val spec = builder.b as w0.i_2
                    // Clamp the 24 h period and its flex to the allowed bounds
                    var durationMillis = unit.toMillis(24L)
                    var intervalMillis = 900000L
                    val tag = w0.i_2.s_3
                    // 24 h is 86,400,000 ms, so neither the 900,000 floor nor the 300,000 flex
                    // floor changes it.
                    if (durationMillis < 900000L) {
                        n0.n.c().f(tag, "Interval duration lesser than minimum allowed value; Changed to 900000")
                        durationMillis = 900000L
                    }
                    if (durationMillis < 900000L) {
                        n0.n.c().f(tag, "Interval duration lesser than minimum allowed value; Changed to 900000")
                    } else {
                        // The interval takes the clamped period, and durationMillis serves as the
                        // flex from here on.
                        intervalMillis = durationMillis
                    }
                    if (durationMillis < 300000L) {
                        n0.n.c().f(tag, "Flex duration lesser than minimum allowed value; Changed to 300000")
                        durationMillis = 300000L
                    }
                    // Flex may not exceed the interval. With 24 h, both end at 86,400,000 ms.
                    if (durationMillis > intervalMillis) {
                        n0.n.c().f(tag, "Flex duration greater than interval duration; Changed to $intervalMillis")
                        durationMillis = intervalMillis
                    }
                    spec.h = intervalMillis
                    spec.i = durationMillis
                    (builder.b as w0.i_2).j = constraints
                    builder.a() as n0.u_2
                } else {
                    null
                }
            // When the stored date is today, no work is queued on this run.
            if (request != null) {
                val workManagerImpl: o0.k_2 =
                    o0.k_2.I(AppLogHelper.getApp())
                val workRequest = request

                o0.e_2(workManagerImpl, "nian_random_step", 1, Collections.singletonList(workRequest)).u0()
            }
        }

    }
}
