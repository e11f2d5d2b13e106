/*
 * Shows one month of a calendar in a fragment container, with arrows stepping by month, a tappable
 * title opening a year/month picker, and a dream picker that limits the calendar to one dream or
 * all. State lives in date and scopeDreamId, and every change goes through replace, which builds a
 * new CalendarMonthF and swaps it in with a fade. Choices from both pickers arrive as EventBus
 * events, so the activity registers in onCreate and unregisters in onDestroy. Menu items open
 * review, year and month cards for the shown month and scope.
 */
package nian.so.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.util.ArrayList
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nian.so.helper.DreamSelectedEvent
import nian.so.helper.loadCornerDream
import nian.so.helper.StepWithDream
import nian.so.helper.YearMonthSelectedEvent
import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import nian.so.helper.toHistoryDay
import nian.so.helper.toMonthCard
import nian.so.helper.toReviewDay
import nian.so.helper.toYearCard
import nian.so.model.Dream
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import sa.nian.so.R

class CalendarActivity : BaseImplActivity() {

    private lateinit var monthBack: View

    private lateinit var monthGo: View

    private val dreamImage: ImageView by lazy { findViewById<ImageView>(R.id.dream_image) }

    private val dreamName: TextView by lazy { findViewById<TextView>(R.id.dream_name) }

    private var current: CalendarMonthF? = null

    /**
     * Dream filter passed to CalendarMonthF and the year and month cards; 0 means all dreams and
     * is set when the chosen dream has id -1.
     */
    private var scopeDreamId = 0L

    private var currentDreamId = 0L

    private var date = LocalDate.now()

    private var dream: Dream? = null

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_calendar)
        EventBus.getDefault().register(this)

        setStatusBarColor()

        initAppBar("")

        monthBack = findViewById(R.id.left)
        monthGo = findViewById(R.id.right)

        // Placeholder with id -1 standing for all dreams; showDreamImageAndName hides the image
        // for it.
        dream = Dream().apply {
            id = -1L
            name = "全部记本"
        }

        // No argument, so the first month shown is today's, matching the initial date.
        replace()

        dreamImage.setOnClickListener {

            // The image and the name open the same dream list dialog with identical arguments.
            DreamListDialog.instance(this
                    , -1L, DreamListDialog.DREAM_TYPE_CALENDAR, true, "全部记本")
        }

        dreamName.setOnClickListener {

            DreamListDialog.instance(this
                    , -1L, DreamListDialog.DREAM_TYPE_CALENDAR, true, "全部记本")
        }

        monthBack.setOnClickListener {
            // minusMonths clamps the day, so day 31 stepped into a 30-day month becomes day 30 and
            // stays 30 on later steps.
            date = date.minusMonths(1)
            replace(date)
        }

        monthGo.setOnClickListener {
            date = date.plusMonths(1)
            replace(date)
        }

        findViewById<View>(R.id.appbar_title).setOnClickListener {

            val year = date.year

            // YearMonth.toString gives the year-month in the form yyyy-MM for the picker to start
            // from.
            val yearMonth = YearMonth.of(year, date.monthValue).toString()
            YearMonthDialog.instance(this, yearMonth)
        }
        showDreamImageAndName()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDreamSelectedEvent(event: DreamSelectedEvent) {

        dream = event.dream

        showDreamImageAndName()

        selectedDream()
    }

    private fun selectedDream() {

        if (dream == null) {
            return
        }

        // Runs in the activity's coroutine scope and waits 200 ms before the fragment is swapped.
        launch {
            delay(200)
            dream!!.let {

                if (it.id == -1L) {
                    updateSearchScope(0L)
                } else {
                    updateSearchScope(it.id!!)
                    // Set only for a real dream; choosing all dreams leaves the previous value in
                    // place.
                    currentDreamId = it.id!!
                }
            }
        }
    }

    private fun showDreamImageAndName() {

        // Hidden only for the id -1 placeholder; a null dream or null id keeps the image visible.
        dreamImage.visibility = if (dream?.id != null && dream!!.id == -1L) View.GONE else View.VISIBLE
        dreamName.text = dream?.name ?: ""

        loadCornerDream(dreamImage, dream?.image)
    }

    private fun replace(date: LocalDate = LocalDate.now()) {

        // The same date string is given as both of the first two arguments.
        current = CalendarMonthF.newInstance(date.toString(), date.toString(), scopeDreamId)

        val transaction = supportFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out,
                        android.R.animator.fade_in, android.R.animator.fade_out)
        // commitAllowingStateLoss lets the swap run even after the activity's state was saved, at
        // the risk of the change not being restored.
        transaction.replace(R.id.fragment_layout, current!!,
                CalendarMonthF::class.java.simpleName).commitAllowingStateLoss()

        findViewById<TextView>(R.id.appbar_title).text = "${date.year}/${getFullMonth(date.monthValue)}"
    }

    /**
     * Zero-pads single-digit months: 3 gives "03", while 11 stays "11".
     */
    private fun getFullMonth(month: Int) = if (month > 9) month.toString() else "0$month"

    override fun onRefreshDataAndView() {}

    override fun notifyStepDataSetChanged() {}

    private fun showBottomLayout(show: Boolean) {}

    override fun notifyStepExpand(position: Int, needScroll: Boolean) {}

    private fun updateSearchScope(dreamId: Long) {

        scopeDreamId = dreamId

        replace(date)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.month, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when(item.itemId) {

            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.menu_review -> {
                toReviewDay()
                true
            }
            R.id.menu_year -> {
                val month = YearMonth.of(date.year, date.monthValue)
                toYearCard(month, scopeDreamId)
                true
            }
            R.id.menu_month -> {
                val month = YearMonth.of(date.year, date.monthValue)
                toMonthCard(month, scopeDreamId)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Only localDate is used; it opens the history view for that day whatever the results or
     * long-click flag.
     */
    fun showSteps(results: ArrayList<StepWithDream>, localDate: LocalDate, longClick: Boolean = false) {
        toHistoryDay(localDate)
    }

    companion object {

        fun newIntent(activity: Activity) = Intent(activity,
                CalendarActivity::class.java)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onYearMonthSelectedEvent(event: YearMonthSelectedEvent) {

        // Picking the month already shown skips the rebuild.
        if (date.year == event.year && date.monthValue == event.month) {
            return
        }

        // Day of month is clamped to the length of the selected month
        date = date.withYear(event.year).withMonth(event.month)
        replace(date)
    }
}
