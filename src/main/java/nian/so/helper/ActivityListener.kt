/*
 * Tracks which DreamStepsA screens with a positive dreamId are in the foreground, as a stack. A
 * resume pushes an entry onto the front, a pause pops the front, and queryTop peeks at it, giving
 * null when the stack is empty. Only resume and pause carry logic.
 */
package nian.so.helper

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.LinkedList
import nian.so.view.DreamStepsA

internal object ActivityListener : Application.ActivityLifecycleCallbacks {

    private val linkList = LinkedList<DreamActivity>()

    fun queryTop() = linkList.peek()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {
        if (activity is DreamStepsA && activity.dreamId > 0L) {
            // The emptiness check keeps pop from throwing NoSuchElementException when no matching
            // resume was recorded.
            if (linkList.isNotEmpty()) linkList.pop()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity is DreamStepsA) {
            val dreamId = activity.dreamId
            if (dreamId > 0L) {
                linkList.push(DreamActivity("normal", dreamId))
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
