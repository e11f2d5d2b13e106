package nian.so

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper (moving its clock on by [step] each time) until [done] holds. Background work is slow on a
 * busy machine, so it gives up only after 20 s of wall time; the caller's assertion then tells what was missing.
 */
fun waitFor(step: Duration = Duration.ZERO, done: () -> Boolean) {
    val end = System.nanoTime() + Duration.ofSeconds(20).toNanos()
    while (true) {
        if (step.isZero) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(step)
        if (done()) return
        if (System.nanoTime() > end) {
            System.err.println("waitFor gave up after 20 s at " + Throwable().stackTrace.firstOrNull { it.className != "nian.so.WaitingKt" && "wait" !in it.methodName })
            return
        }
        Thread.sleep(10)
    }
}

/** No coroutine of this page's (or screen's) scope runs any more: the lists its loads fill stay as they are. */
val CoroutineScope.loaded: Boolean get() = coroutineContext[Job]!!.children.none { it.isActive }

/** Waits as [waitFor] does until [value] (a list's item count, a file's length) is the same on five polls in a row. */
fun waitSteady(step: Duration = Duration.ZERO, value: () -> Any?) {
    var last: Any? = Unit
    var same = 0
    waitFor(step) { value().let { same = if (it == last) same + 1 else 0; last = it }; same >= 4 }
}
