/*
 * Copies the event's dream onto the activity and stores its id as a Long.
 */
package app.dream.ui3

import nian.so.event.DreamSelectedEvent
import nian.so.view.NewStepA

class SelectDreamTask2(private val activity: NewStepA, private val event: DreamSelectedEvent) {
    fun run() {
        activity.dream = event.dream
        activity.dreamId = event.dream.id.toLong()
    }
}
