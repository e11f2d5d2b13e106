/*
 * Runs one foreground stopwatch for one dream, driven by the start intent: action 1 starts it, 2
 * saves the elapsed time as a step, and 3 either starts it or saves with a stop flag. While the
 * screen is on, an Rx interval on the main thread adds one second per tick to elapsedTime and
 * rewrites notification 200415. While the screen is off, ticking is disposed and startTime is
 * stored, so the next screen-on event recomputes the elapsed time from that stored value. Saves
 * run as coroutines on Main tied to a Job that onDestroy cancels. onBind hands out a ClockManager
 * built on this service, and an optional ClockListener receives onGoing and onStop callbacks.
 */
package nian.so.clock

import app.clock.edit.Listener
import app.clock.edit.StopClockServiceTask
import app.util2.AppLogHelper
import bus.ClockViewHolder
import compat.NotificationChannelHelper

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.os.SystemClock

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import nian.so.R
import nian.so.event.ClockActionEvent
import nian.so.event.ScreenEvent
import nian.so.helper.GsonHelper
import nian.so.helper.getClockStart
import nian.so.helper.setClockStart
import nian.so.model.Step
import nian.so.model.StepMenu

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ClockService : Service(), CoroutineScope {

    companion object {
        /**
         * Zero, which startClock uses as the starting elapsed time.
         */
        const val DEFAULT_STATE = 0
        // The same default, under the name that the menu dispatcher reads.
        val state = DEFAULT_STATE
    }

    /**
     * Created on the first bind and returned to every later bind.
     */
    var binder: ClockManager? = null
    /**
     * Set through setListener; it gets onGoing on each tick and onStop after a step is saved.
     */
    private var clockListener: ClockListener? = null
    /**
     * Assigned in initJob during onCreate; coroutineContext reads it, so no launch may happen
     * before onCreate.
     */
    private lateinit var job: Job

    private var notifyHelper: ClockNotifyHelper? = null
    internal var notificationManager: NotificationManagerCompat? = null
    /**
     * Active Rx interval; null whenever ticking is paused or has never started.
     */
    internal var tickSubscription: Disposable? = null
    private var screenReceiver: Listener? = null
    /**
     * Cached between ticks so that only the content text changes; recreated when buildNotification
     * gets rebuild = true.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null

    /**
     * Milliseconds counted so far; -1 means no clock is running, which onStartCommand checks to
     * choose between starting and saving.
     */
    internal var elapsedTime = -1L
    private var dreamName = ""
    /**
     * Stays -1 until a command binds the service to a dream; later commands for a different dream
     * are rejected.
     */
    internal var dreamId = -1L
    /**
     * Collects tag strings across commands without duplicates; nulls are dropped when a step is
     * saved.
     */
    internal val tags = arrayListOf<String?>()
    internal var runningClock: ClockViewHolder? = null // 只支持一个记本进行计时
    private var screenOn = true
    /**
     * Wall-clock time in ms when startClock ran; it is written into the saved step and stored on
     * screen off.
     */
    private var startTime = 0L

    /**
     * Builds the first notification with rebuild = true before anything else. If that returns null
     * (screen off, or notification permission missing on API 33+), nothing starts and a toast is
     * shown. Otherwise elapsed time resets to 0 and any old interval is disposed, so two never run
     * at once. The service is then promoted with the same notification id.
     */
    private fun startClock() {
        buildNotification("00", true)?.let {
            elapsedTime = DEFAULT_STATE.toLong()
            startTime = System.currentTimeMillis()
            tickSubscription?.dispose()
            tickSubscription = null
            scheduleTicks()
            startForeground(200415, it)
        } ?: AppLogHelper.showToast(0, "后台启动失败")
    }

    /**
     * Emits first after one second and then every second, delivered on the main thread, the same
     * thread as onStartCommand and the ScreenEvent handler.
     */
    private fun scheduleTicks() {
        tickSubscription = Observable.interval(
            1000L,
            1000L,
            TimeUnit.MILLISECONDS
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                when {
                    this.screenOn -> {
                        // The cap is 172,800,000 ms (48 hours); past it, each tick only shows a
                        // toast and the counter stops growing.
                        if (elapsedTime > 60 * 1000 * 60 * 48) {
                            AppLogHelper.showToast(0, "计时异常")
                        } else {
                            // rebuild the notification
                            elapsedTime += 1000
                            // Worked example: elapsedTime 3,725,000 gives seconds 3725, minutes
                            // about 62.08 and hours about 1.03, so the text reads 01小时:02分钟:05秒.
                            val seconds = (elapsedTime / 1000).toInt().toDouble()
                            val minutes = seconds / 60
                            val hours = minutes / 60
                            val secondsStr =
                                if (seconds % 60 < 10) "0" + (seconds % 60).toInt() else (seconds % 60).toInt()
                                    .toString()
                            val minutesStr =
                                if (minutes % 60 < 10) "0" + (minutes % 60).toInt() else (minutes % 60).toInt()
                                    .toString()
                            val hoursStr =
                                if (hours % 60 < 10) "0" + hours.toInt() else hours.toInt()
                                    .toString()
                            buildNotification("${hoursStr}小时:${minutesStr}分".plus("钟:${secondsStr}秒"))
                            clockListener?.onGoing(dreamId, elapsedTime)
                        }
                    }
                    else -> {

                    }
                }
            }, { it.printStackTrace() })
    }

    /**
     * Returns null and posts nothing while the screen is off, or on API 33+ when
     * POST_NOTIFICATIONS is not granted. Otherwise it posts under id 200415 and returns the built
     * notification. The builder is created on the first call or when rebuild is true; after that
     * it is reused and only its content text changes.
     */
    internal fun buildNotification(time: String, rebuild: Boolean = false): Notification? {
        if (screenOn) {
            if (notificationBuilder == null || rebuild) {
                if (notifyHelper == null) {
                    notifyHelper = ClockNotifyHelper(this)
                }
                val helper = notifyHelper!!
                // Snapshots the current dream so the intents below carry the values from this
                // rebuild.
                val dreamId = dreamId
                val dreamName = dreamName
                val manager = helper.manager

                // Creates the channel only when the helper cannot find it, so repeated rebuilds do
                // not recreate it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (NotificationChannelHelper.findChannel(manager) == null) {
                        val channel: NotificationChannel = NotificationChannelHelper.newChannel()
                        NotificationChannelHelper.configureChannel(channel)
                        NotificationChannelHelper.finishChannel(channel)
                        manager.createNotificationChannel(channel)
                    }
                }

                // Request codes come from uptime: id for the stop broadcast and id + 1 for the
                // open activity, so the two pending intents do not collide.
                val id = SystemClock.uptimeMillis().toInt()
                val service = helper.service

                val stopIntent = Intent(service, ClockNotificationReceive::class.java)
                stopIntent.action = "nian.so.clock.notify_stop"
                stopIntent.putExtra("dreamId", dreamId)
                stopIntent.putExtra("dreamName", dreamName)
                val stopPending = PendingIntent.getBroadcast(service, id, stopIntent, PendingIntent.FLAG_MUTABLE)
                val stopAction = NotificationCompat.Action(R.drawable.ic_twotone_check_24, "结束", stopPending)

                val openIntent = Intent(service, DreamStepsOfClockA::class.java)
                openIntent.putExtra("dreamId", dreamId)
                openIntent.putExtra("come4", "notify")
                // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP brings
                // an existing instance forward by clearing the activities above it.
                openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val openPending = PendingIntent.getActivity(service, id + 1, openIntent, PendingIntent.FLAG_MUTABLE)

                notificationBuilder = NotificationCompat.Builder(service, "nian_clock_notify")
                    .addAction(stopAction)
                    .setContentIntent(openPending)
                    .setContentTitle(dreamName)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setSmallIcon(R.drawable.ic_twotone_av_timer_24)
                    .setVibrate(helper.vibratePattern)
                    .setOnlyAlertOnce(true)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            }

            val builder = notificationBuilder!!
            builder.setContentText(time)

            val build = builder.build()

            if (notificationManager == null) {
                notificationManager = NotificationManagerCompat.from(this)
            }

            if (Build.VERSION.SDK_INT >= 33 &&
                ContextCompat.checkSelfPermission(AppLogHelper.getApp(), "android.permission.POST_NOTIFICATIONS") != 0
            ) {
                return null
            }
            notificationManager?.notify(200415, build)

            return build
        }

        return null
    }

    /**
     * Calls the base onCreate and creates the job; onCreate must call this before any launch.
     */
    private fun initJob() {
        super.onCreate()
        job = Job()
    }

    /**
     * Calls the base onDestroy, then cancels the job, which also cancels any save coroutine still
     * running.
     */
    private fun cancelJob() {
        super.onDestroy()
        job.cancel(null)
    }

    /**
     * Action 1 resumes counting after screen on and 2 pauses it on screen off; other actions are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: ScreenEvent) {
        when (event.action) {
            1 -> {
                screenOn = true
                if (dreamId != -1L && elapsedTime != -1L) {
                    // Recomputes from the stored start so that time with the screen off is
                    // counted; for example, 5,432 ms becomes 5,000 after truncation to whole
                    // seconds.
                    var elapsed = System.currentTimeMillis() - getClockStart(this)
                    val removeMillions = elapsed / 1000 * 1000
                    if (removeMillions < 60 * 1000 * 60 * 48) {
                        elapsedTime = removeMillions
                    } else {
                        AppLogHelper.showToast(0, "计时异常")
                    }
                    // Ticking restarts whenever a clock is active, even if the 48-hour check
                    // failed.
                    scheduleTicks()
                }
            }
            2 -> {
                screenOn = false
                if (dreamId != -1L) {
                    // Stores startTime only when a clock has started, so that screen-on can
                    // recompute the elapsed time.
                    if (startTime > 0) setClockStart(this, startTime)
                    tickSubscription?.dispose()
                    tickSubscription = null
                }
            }
            else -> {
            }
        }
    }

    /**
     * Serialises the elapsed time into a type 701 step, with timestamps in seconds and the current
     * tags. It then saves the step in a coroutine and reports the new id to the listener. The
     * first content field is 2 when isStop is true and 0 otherwise. Ticking and elapsedTime are
     * left unchanged.
     */
    private fun saveClockStep(diffTime: Long, isStop: Boolean) {
        val step = Step()
        val stepContent = StepClockContent(
            if (isStop) 2 else 0,
            "",
            startTime,
            diffTime
        )
        step.updateAt = System.currentTimeMillis() / 1000
        step.createAt = step.updateAt
        step.content = GsonHelper.getInstance().toJson(stepContent)
        step.type = 701
        step.dreamId = dreamId
        val menu = StepMenu()
        menu.tags = ArrayList(tags.filterNotNull())
        step.sExt1 = GsonHelper.getInstance().toJson(menu)
        launch {
            val stepId = StopClockServiceTask(this@ClockService, step)()
            clockListener?.onStop(step.dreamId, stepId)
        }
    }

    fun setListener(listener: ClockListener) {
        clockListener = listener
    }

    fun clearListener() {
        clockListener = null
    }

    override fun onBind(intent: Intent?): IBinder? {
        if (binder == null) {
            binder = ClockManager(this)
        }
        return binder
    }

    /**
     * Main dispatcher plus the service job, so cancelJob ends every coroutine launched here.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * initJob must run first because it calls the base onCreate and creates the job. The EventBus
     * registration delivers ScreenEvent to event().
     */
    override fun onCreate() {
        initJob()
        EventBus.getDefault().register(this)
        notifyHelper = ClockNotifyHelper(this)
        notificationManager = NotificationManagerCompat.from(this)
        screenReceiver = Listener()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        // Receives screen on, screen off and user present broadcasts; onDestroy unregisters it.
        registerReceiver(screenReceiver, filter)
    }

    /**
     * Disposes ticking and removes the notification before cancelJob, whose base onDestroy call
     * comes last.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        tickSubscription?.dispose()
        tickSubscription = null
        notificationManager?.cancel(200415)
        unregisterReceiver(screenReceiver)
        cancelJob()
    }

    /**
     * Every command except the error stop first posts a placeholder foreground notification, so
     * the service is in the foreground before the action is read. startClock later replaces it
     * under the same id.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // Intents with this action stop the service without saving anything.
        if (intent?.action == "nian.so.clock.notify_error_stop") {
            stopForeground(true)
            stopSelf()
            return super.onStartCommand(intent, flags, startId)
        }

        val sl = SystemClock.uptimeMillis()

        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        val vibratePattern = longArrayOf(0)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (NotificationChannelHelper.findChannel(nm) == null) {
                val channel: NotificationChannel = NotificationChannelHelper.newChannel()
                NotificationChannelHelper.configureChannel(channel)
                NotificationChannelHelper.finishChannel(channel)
                nm.createNotificationChannel(channel)
            }
        }

        val ss = sl.toInt()
        val pi = Intent(this, ClockNotificationReceive::class.java).also {
            it.action = "nian.so.clock.notify_error_stop"
        }.let {
            PendingIntent.getBroadcast(
                this,
                ss,
                it,
                PendingIntent.FLAG_MUTABLE
            )
        }

        val stopAction = NotificationCompat.Action(R.drawable.ic_twotone_check_24, "结束", pi)

        val notification =
            NotificationCompat.Builder(this, "nian_clock_notify")
                .addAction(stopAction)
                .setContentTitle("nian 计时任务")
                .setContentText("试试点击通知里的'结束'按钮")
                .setSmallIcon(R.drawable.ic_twotone_av_timer_24)
                .setVibrate(vibratePattern)
                .setOngoing(true)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setChannelId("nian_clock_notify")
                .build()

        startForeground(200415, notification)
        // Missing extras default to action -1, dreamId -1 and an empty tag string; action -1
        // matches no branch.
        val action: Int = intent?.getIntExtra("action", -1) ?: -1
        val dId = intent?.getLongExtra("dreamId", -1L) ?: -1L
        val tag = intent?.getStringExtra("tags") ?: ""

        // Accepts the command when no dream is bound yet, or when the bound dream is non-negative
        // and equals dId. A command for another dream only shows a toast, and only if runningClock
        // is set.
        if (this.dreamId == -1L || !(this.dreamId < 0 || dId != this.dreamId)) {
            if (!tag.isBlank()) {
                // Tags arrive joined by underscores; for example, a__b_a adds a and b once each.
                tag.split("_").filter {
                    !it.isBlank()
                }.forEach {
                    if (!tags.contains(it)) tags.add(it)
                }
            }
            dreamId = dId
            // Falls back to the default title when no dream name is sent.
            dreamName = intent?.getStringExtra("dreamName") ?: "计时"

            when (action) {
                1 -> {
                    // Action 1 starts only when idle, so a repeated start keeps the current count.
                    if (elapsedTime == -1L) startClock()
                }
                // Action 2 saves without the stop flag; when idle, it shuts the service down
                // instead.
                2 -> {
                    if (elapsedTime == -1L) {
                        AppLogHelper.showToast(0, "未开始计时")
                        stopForeground(true)
                        stopSelf()
                    } else {
                        saveClockStep(elapsedTime, false)
                    }
                }
                // Action 3 starts the clock when idle and otherwise saves with the stop flag,
                // posting the matching event in either case.
                3 -> {
                    if (elapsedTime == -1L) {
                        startClock()
                        EventBus.getDefault().post(ClockActionEvent("nian.so.clock.nfc_start", dreamName))
                    } else {
                        saveClockStep(elapsedTime, true)
                        EventBus.getDefault().post(ClockActionEvent("nian.so.clock.nfc_stop", dreamName))
                    }
                }
            }
        } else {
            if (null != runningClock) {
                AppLogHelper.showToast(0, "当前有其他记本正在计时")
            }
        }

        return super.onStartCommand(intent, flags, startId)
    }
}
