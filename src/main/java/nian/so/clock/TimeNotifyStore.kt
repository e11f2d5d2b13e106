/*
 * Keeps the selected reminder time in milliseconds in memory, defaulting to 0.
 */
package nian.so.clock

object TimeNotifyStore {

    var time : Int = 0

    fun setupTime(time: Int){
        this.time = time
    }

    fun queryTime() : Int {
        return time
    }

}
