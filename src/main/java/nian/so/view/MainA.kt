/*
 * Main screen hosting a ViewPager2 plus a fading snackbar, whose views are created lazily by
 * MainViewProvider from an integer selector. It listens on EventBus between onCreate and onDestroy
 * for database errors, new dreams, random-step and review-day requests, handing most work to
 * coroutine jobs that receive this activity. Startup leaves at once for the permissions tool if
 * storage access is missing, and otherwise runs MainSetupCoroutine. Menu clicks route to search,
 * tools, calendar, settings or habits, and a review summary can be shown as a timed snackbar.
 */
package nian.so.view

import app.actions.DialogClickHandler
import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.carton.ui.CartonUsageLambda
import calendar.range.AlertDialogBuilder
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.R
import nian.so.event.DBErrorEvent
import nian.so.event.HideDreamEvent
import nian.so.event.NewDreamEvent
import nian.so.event.RandomDialogEvent
import nian.so.event.ReviewDayDialogEvent
import nian.so.helper.DreamStore
import nian.so.helper.ReviewSum
import nian.so.helper.TimeStore
import nian.so.helper.colorButtons
import nian.so.helper.setStatusBarColor
import nian.so.helper.toHabitMain
import nian.so.helper.toSearch
import nian.so.helper.toToolCenter
import nian.so.view.component.FadingSnackbar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.dream.ui3.BaseNianActivity
import app.dream.ui3.CalendarOpener
import app.dream.ui3.MainSetupCoroutine
import app.dream.ui3.MainViewProvider
import app.dream.ui3.RandomStepDialogTask
import app.dream.ui3.ReviewDayOpenJob
import app.dream.ui3.ReviewSummaryTask
import app.dream.ui3.routeAfterDelayJob

class MainA : BaseNianActivity() {

    /**
     * False after onCreate and onStart, true after onPause.
     */
    var paused = false
    var reviewSum: ReviewSum? = null
    var reminderEnabled: Boolean = false

    var needsRefresh = false

    var startTime: Long = 0L

    var pendingTime = 0L

    var lastClickTime: Long = 0L
    /**
     * Built on first access by MainViewProvider with selector 0; the unchecked cast means a wrong
     * type only fails where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    val fabView: RecyclerView.Adapter<*> by lazy(MainViewProvider(0, this)) as Lazy<RecyclerView.Adapter<*>>

    var snackbarEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.d1_main)
        setStatusBarColor()

        // Registered before the permission check, so the early finish below still gets its
        // matching unregister in onDestroy.
        EventBus.getDefault().register(this)
        paused = false
        if (!hasStoragePermission()) {
            toToolCenter("Permissions")
            finish()
            return
        }
        launch {
            MainSetupCoroutine(this@MainA).run()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDBErrorEvent(event: DBErrorEvent) {
        // Not cancelable, so the only way out is the positive button, handled by
        // DialogClickHandler code 3.
        AlertDialogBuilder(this, R.style.CT_AlertDialogStyle).apply {
            setCancelable(false)
            setTitle("尝试恢复记本")
            setMessage("出了问题: ${event.msg}")
            setPositiveButton("try", DialogClickHandler(3, this@MainA))
        }.create().colorButtons().show()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RandomDialogEvent) {
        event.value
        // Random-step dialogs are only started while the activity is resumed; events arriving
        // otherwise are dropped.
        if (resumed) {
            launch {
                RandomStepDialogTask(this@MainA).run()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHideDreamEvent(event: HideDreamEvent) {
        event.type
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewDreamEvent(event: NewDreamEvent) {
        event.type
        // A new dream reloads the dream store from the application context.
        DreamStore.iniData(App.instance)
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the stored date and time each time the screen returns to the foreground.
        TimeStore.updateDateTime()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReviewDayDialogEvent(event: ReviewDayDialogEvent) {
        launch {
            ReviewDayOpenJob(event, this@MainA).run()
        }

    }



    override fun onStart() {
        super.onStart()
        paused = false
    }






    override fun onBackPressed() {
        val contentPager = pager
        // Page 1 acts as home: back from it closes the activity, from any other page it returns to
        // page 1.
        when (contentPager.currentItem) {
            1 -> finish()
            else -> contentPager.setCurrentItem(1)
        }
    }

    @Keep
    fun menuClick(view: View): Boolean {
        when (view.id) {
            android.R.id.home -> {
            }
            R.id.menu_detail -> {
                toSearch(-1L)
            }
            R.id.menu_tool -> {
                toToolCenter("ToolsOfCountDown")
            }
            R.id.menu_dreams -> {
                launch {
                    CalendarOpener(this@MainA).open()
                }
            }
            R.id.menu_setting -> {
                // a click within 500 ms of the recorded time is swallowed
                if (System.currentTimeMillis() - lastClickTime <= 500L) {
                    lastClickTime = System.currentTimeMillis()
                } else {
                    launch {
                        routeAfterDelayJob(this@MainA)
                    }
                }
            }
            R.id.menu_habit -> {
                toHabitMain(false)
            }
        }
        return true
    }

    suspend fun showReviewSnackbar() {
        // Nothing happens unless reminders are on, and the one-second wait runs before reviewSum
        // is checked.
        if (!reminderEnabled) {
            return
        }
        delay(1000)
        val sum = reviewSum ?: return
        // The summary is built on the IO dispatcher; withContext then resumes on the caller's
        // dispatcher, so the view changes below run there.
        val msg = withContext(Dispatchers.IO) {
            ReviewSummaryTask(this@MainA, sum).run()
        }
        if (msg.isNotEmpty() && snackbarEnabled) {
            val bar = snackbar
            val onActionClick = CartonUsageLambda(sum, this, 5)
            bar.message.text = msg
            val button = bar.action
            button.visibility = View.VISIBLE
            button.text = "查看"
            button.setOnClickListener { onActionClick() }
            // fade in, then hide again after the delay
            bar.alpha = 0.0f
            bar.visibility = View.VISIBLE
            bar.animate().alpha(1.0f).setDuration(300L)
            // The snackbar stays about 16 seconds after its 300 ms fade-in before fadeOut runs.
            bar.postDelayed({ bar.fadeOut() }, 16050L)
        }
    }

    /**
     * Returns an empty string for zero, or count, word and a trailing space, e.g. 3 and "days"
     * give "3 days ", so prefixes join directly.
     */
    fun formatPrefix(count: Int, word: String): String {
        return if (count == 0) {
            ""
        } else {
            "$count $word "
        }
    }

    var dayText = ""
    var monthText = ""
    var weekText = ""
    var yearText = ""

    /**
     * Same lazy pattern as fabView, with selectors 1, 3 and 2 for the snackbar, pager and content
     * view.
     */
    @Suppress("UNCHECKED_CAST")
    val snackbar: FadingSnackbar by lazy(MainViewProvider(1, this)) as Lazy<FadingSnackbar>

    @Suppress("UNCHECKED_CAST")
    val pager: ViewPager2 by lazy(MainViewProvider(3, this)) as Lazy<ViewPager2>
    @Suppress("UNCHECKED_CAST")
    val contentView: View by lazy(MainViewProvider(2, this)) as Lazy<View>

}
