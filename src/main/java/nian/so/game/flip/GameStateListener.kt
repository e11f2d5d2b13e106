/*
 * Callback handed to the flip adapter; the fragment's onFinish stops timing.
 */
package nian.so.game.flip

interface GameStateListener {
    fun onFinish()
}
