/*
 * Keeps a game's elapsed time in 100 ms steps driven by an RxJava interval and reports it to a
 * GameTimerListener. Construction acquires a partial wake lock. start resets the counters, passes
 * the wall-clock start to the listener and subscribes only if no subscription exists yet. Each
 * tick runs on the main thread and advances the elapsed value only while it is non-negative. stop
 * freezes that value and halts counting, but the interval keeps firing until clear disposes it and
 * releases the wake lock.
 */
package nian.so.game.flip

import android.content.Context
import android.os.PowerManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import nian.so.App
import nian.so.base.Dog
import nian.so.clock.ClockService
import java.util.concurrent.TimeUnit

class GameTimer {
    private var disposable: Disposable? = null

    private var listener: GameTimerListener? = null

    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Holds the elapsed milliseconds while counting; -1 means ticks are ignored.
     */
    private var startTime = -1L // 开始时间

    private var stopTime = -1L // 停止时间

    private var createTime = 0L

    private var stopCount = -1

    fun setListener(listener: GameTimerListener) {
        this.listener = listener
    }

    fun start() {
        startTime = 0
        stopTime = -1L
        stopCount = 0

        createTime = System.currentTimeMillis()
        listener?.start(createTime)

        if (disposable == null) {
            disposable = Observable.interval(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ time ->
                    if (time != null)
                        tick(time)
                }, { error ->
                    error.printStackTrace()
                    Dog.e("error $error")
                })
        }
    }

    fun stop() {
        // Copies the elapsed value for queryStopTime, and the -1 makes later ticks skip counting.
        stopTime = startTime
        startTime = -1L
        listener?.done()
    }

    fun queryStopTime(): Long {
        return stopTime
    }

    fun queryCount(): Int {
        return stopCount
    }

    fun countPlus() {
        stopCount++
    }

    private fun tick(time: Long) {
        val startTimeTmp = startTime
        if (startTimeTmp >= 0) {
            val llTime = startTimeTmp + 100
            startTime = llTime

            // After 10 ticks llTime is 1000, so go(1000) fires, which gives one callback per whole
            // second.
            if (llTime % 1000 == 0L) {
                listener?.go(llTime)
            }
        }
    }

    fun isRunning(): Boolean {
        // Right after start the value is 0, so this reports false until the first tick.
        return startTime > 0
    }

    fun clear() {
        disposable?.dispose()
        wakeLock?.release()
        wakeLock = null
    }

    init {
        initWakeLock()
    }

    private fun initWakeLock() {
        val pm = App.get().getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
            ClockService::class.java.name)
        wakeLock?.acquire()
    }
}
