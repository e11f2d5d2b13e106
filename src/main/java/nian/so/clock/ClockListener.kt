/*
 * Callbacks reporting clock errors, progress, start and stop per dream.
 */
package nian.so.clock

interface ClockListener {

    fun onError(error:String)
    fun onGoing(dreamId:Long, time: Long)
    fun onStart(dreamId:Long)
    fun onStop(dreamId:Long, stepId: Long)
}
