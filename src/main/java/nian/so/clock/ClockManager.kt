/*
 * Binder exposing a nullable ClockService and forwarding listener set and clear to it.
 */
package nian.so.clock

import android.os.Binder

class ClockManager(private val service: ClockService?) : Binder() {

    fun getService(): ClockService? {
        return service
    }

    fun initListener(listener: ClockListener) {
        service?.setListener(listener)
    }

    fun onClear() {
        service?.clearListener()
    }

}
