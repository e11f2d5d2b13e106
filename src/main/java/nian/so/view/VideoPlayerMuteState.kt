/*
 * Process-wide flags shared by video players: mute choice, one-time start seek, pending landscape
 * switch.
 */
package nian.so.view

object VideoPlayerMuteState {

    var mute: Boolean = false
        private set

    var onePosition: Boolean = false
        private set

    var land = false  // landscape or not

    fun releaseOnePosition() {
        onePosition = false
    }

    fun usePosition() {
        onePosition = true
    }

    fun mute() {
        mute = true
    }

    fun ummute() {
        mute = false
    }

    /**
     * Leaves land unchanged.
     */
    fun initState() {
        mute = false
        onePosition = false
    }
}
