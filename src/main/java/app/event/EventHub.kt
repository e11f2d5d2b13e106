/*
 * Both functions return the same default bus; @JvmStatic lets Java call them statically.
 */
package app.event

import org.greenrobot.eventbus.EventBus

/** The app's default EventBus. */
object EventHub {
    @JvmStatic
    fun get(): EventBus = EventBus.getDefault()

    @JvmStatic
    fun getDefault(): EventBus = EventBus.getDefault()
}
