package nian.so

import android.app.Activity
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * Runs the main looper (moving its clock on by [step] each time) until [done] holds. Background work is slow on a
 * busy machine, so it gives up only after 20 s of wall time; the caller's assertion then tells what was missing.
 */
fun waitFor(step: Duration = Duration.ZERO, done: () -> Boolean) {
    val end = System.nanoTime() + Duration.ofSeconds(20).toNanos()
    while (true) {
        if (!step.isZero) ShadowSystemClock.advanceBy(step)
        idleMain()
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

/**
 * setup() that lets the loads which the screen starts while it is created, started and resumed end before its first
 * layout. Pages fill the lists their adapters hold on Dispatchers.IO; a layout run while a fill is half done reads
 * a list that is changed under it (on a phone the first frame comes later; here it comes at once).
 */
fun <T : Activity> ActivityController<T>.setupLoaded(): ActivityController<T> {
    create().start()
    waitLoaded(get())
    postCreate(null).resume()
    waitLoaded(get())
    return visible().topActivityResumed(true)
}

/**
 * Runs the main looper's due tasks as idle() does, but one at a time and each only while no background worker runs
 * code: a task that lays out a list which a background load is refilling would read it half filled.
 */
fun idleMain() {
    val looper = shadowOf(Looper.getMainLooper())
    while (!looper.isIdle) {
        val end = System.nanoTime() + Duration.ofSeconds(20).toNanos()
        var quiet = 0
        while (quiet < 2 && System.nanoTime() < end) {
            quiet = if (workersIdle()) quiet + 1 else 0
            if (quiet < 2) Thread.sleep(1)
        }
        looper.runOneTask()
    }
}

/** The screen's coroutines have ended, or (for screens that keep one running) no background worker runs any. */
private fun waitLoaded(activity: Activity) {
    var idle = 0
    waitFor { idle = if (workersIdle()) idle + 1 else 0; idle >= 3 || scopes(activity).all { it.loaded } }
}

private fun workersIdle() = Thread.getAllStackTraces().keys.none {
    it.name.startsWith("DefaultDispatcher-worker") && it.state == Thread.State.RUNNABLE
}

private fun scopes(activity: Activity): List<CoroutineScope> = listOfNotNull(activity as? CoroutineScope) +
    ((activity as? FragmentActivity)?.supportFragmentManager?.let(::scopes) ?: emptyList())

private fun scopes(manager: FragmentManager): List<CoroutineScope> =
    manager.fragments.flatMap { listOfNotNull(it as? CoroutineScope) + scopes(it.childFragmentManager) }
