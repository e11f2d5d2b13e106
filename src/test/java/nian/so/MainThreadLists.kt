package nian.so

import android.os.Looper
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper's tasks one at a time, each once no background worker runs code, until [done] holds, and
 * fails if [value] (what a screen's list holds) changes while no main-thread task runs: the list may change only there.
 */
fun waitChangingOnMainOnly(value: () -> Any?, done: () -> Boolean) {
    val looper = shadowOf(Looper.getMainLooper())
    val end = System.nanoTime() + Duration.ofSeconds(20).toNanos()
    var seen = value()
    while (true) {
        var quiet = 0
        while (quiet < 2 && System.nanoTime() < end) {
            Thread.sleep(1)
            quiet = if (Thread.getAllStackTraces().keys.none { it.name.startsWith("DefaultDispatcher-worker") && it.state == Thread.State.RUNNABLE }) quiet + 1 else 0
        }
        assertEquals("changed off the main thread", seen, value())
        if (done() || System.nanoTime() > end) return
        if (!looper.isIdle) looper.runOneTask()
        seen = value()
    }
}
