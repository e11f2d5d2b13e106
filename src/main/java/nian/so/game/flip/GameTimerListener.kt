/*
 * GameTimer's callbacks: start, once-per-second go with elapsed ms, and done.
 */
package nian.so.game.flip

interface GameTimerListener {
    fun start(time: Long)

    fun go(time: Long)

    fun done()
}
