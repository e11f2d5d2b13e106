/*
 * Shows a month calendar, by default for all dreams, with a bottom-sheet panel, a month label and
 * menu entries that open month, year and day cards. Every month change goes through showDate,
 * which swaps in a fresh CalendarFragment carrying the day and dreamId. The menu and the
 * year-month event both move the currentDate field first and then call showDate. Month and dream
 * changes arrive as EventBus events on the main thread, so the activity registers in onCreate and
 * unregisters in onDestroy.
 */
package nian.so.calendar

import nian.so.helper.visible
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import callbacks.BottomSheetStateCallback
import app.adapter.CalendarClickListener
import app.adapter.CalendarViewLookup
import app.adapter.dayNightSyncCoroutine
import app.adapter.loadDreamCoroutine
import com.google.android.material.bottomsheet.BottomSheetBehavior
import coroutines.CoroutineLauncher
import nian.so.R
import nian.so.event.CalendarBottomSheetPanelState
import nian.so.event.DreamSelectedEvent
import nian.so.event.YearMonthSelectedEvent
import nian.so.helper.ATHUtil
import nian.so.helper.ColorUtil
import nian.so.helper.DreamStore
import nian.so.helper.initAppBar
import nian.so.helper.loadImage
import nian.so.helper.setStatusBarColor
import nian.so.helper.toHistoryDay
import nian.so.helper.toMainA
import nian.so.helper.toMonthCard
import nian.so.helper.toToolCenter
import nian.so.helper.toYearCard
import nian.so.model.Dream
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import app.dream.ui3.CalendarFragment
import app.dream.ui3.DreamArchiveBase
import app.dream.ui3.DreamListFragment

class CalendarActivity : DreamArchiveBase() {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    var dream: Dream? = null
    var calendarFragment: CalendarFragment? = null
    var dreamId: Long = 0L

    override fun onRefresh() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar_sheet)
        EventBus.getDefault().register(this)
        setStatusBarColor()
        initAppBar("")

        // Placeholder for no single dream: id -1 is the value refreshDream and
        // onDreamSelectedEvent treat as that case.
        val d = Dream()
        d.id = -1L
        d.name = "全部记本"
        dream = d

        // Hideable lets the sheet be dragged fully away. The state callback used here already
        // exists, because property initializers such as bottomSheetCallback run when the object is
        // constructed.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback)
        val date = LocalDate.now()
        showDate(date)

        // Each listener gets this activity and an integer code; what each code does is decided
        // inside CalendarClickListener.
        getDreamImage().setOnClickListener(CalendarClickListener(this, 0))

        (titleView.value as TextView).setOnClickListener(CalendarClickListener(this, 1))


        val bottomFilter = findViewById<View>(R.id.bottom_bar_item_filter)
        bottomFilter.setOnClickListener(CalendarClickListener(this, 2))

        val bottomSearch = findViewById<View>(R.id.bottom_bar_item_search)
        bottomSearch.setOnClickListener(CalendarClickListener(this, 3))

        val monthView = findViewById<View>(R.id.menu_month)
        monthView.setOnClickListener(CalendarClickListener(this, 4))
        refreshDream()

        // The mask uses the theme's window background at half opacity, falling back to grey if the
        // attribute does not resolve.
        val backgroundColor = ATHUtil.resolveColor(this, android.R.attr.windowBackground, Color.GRAY)
        getMaskView().setBackgroundColor(ColorUtil.withAlpha(backgroundColor, 0.5F))
        getMaskView().setOnClickListener(CalendarClickListener(this, 5))
    }

    private val bottomSheetCallback = BottomSheetStateCallback(this)


    /**
     * Hides the dream image for the -1 placeholder, sets the title to the dream name or to empty
     * text, then passes the image field to loadImage.
     */
    fun refreshDream() {
        if (dream?.id == -1L) {
            getDreamImage().visibility = View.GONE
        } else {
            getDreamImage().visibility = View.VISIBLE
        }
        (titleView.value as TextView).text = dream?.name ?: ""
        getDreamImage().loadImage(dream?.image)
    }

    fun showDreamListDialog() {
        var f = DreamListFragment()
        var args = Bundle()
        args.putLong("id", -1L)
        args.putBoolean("needHead", true)
        args.putInt("dreamsType", 3)
        args.putString("headName", "全部记本")
        f.arguments = args
        f.show(supportFragmentManager, "DreamListDialog")
    }


    lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_calendar, menu)
        return true
    }

    /**
     * The month being shown. The previous and next items step it by one month, and minusMonths
     * clamps the day, so 31 March minus one month gives 28 or 29 February.
     */
    var currentDate: LocalDate = LocalDate.now()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Only a come4 extra equal to launcher opens the main screen and closes this one;
                // otherwise it acts like Back, which first collapses an expanded sheet.
                val comeFrom = intent.getStringExtra("come4") ?: ""
                if ("launcher" == comeFrom) {
                    toMainA()
                    finish()
                } else {
                    onBackPressed()
                }
                return super.onOptionsItemSelected(item)
            }
            R.id.menu_month_previous -> {
                currentDate = currentDate.minusMonths(1)
                showDate(currentDate)
            }
            R.id.menu_month_next -> {
                currentDate = currentDate.plusMonths(1)
                showDate(currentDate)
            }
            R.id.menu_month_card -> {
                val ym = YearMonth.of(currentDate.year, currentDate.monthValue)
                toMonthCard(ym, dreamId)
            }
            R.id.menu_year_card -> {
                val ym = YearMonth.of(currentDate.year, currentDate.monthValue)
                toYearCard(ym, dreamId)
            }
            R.id.menu_day_card -> {
                // Uses today, not the month being shown.
                val cardDate = LocalDate.now()
                toHistoryDay(cardDate, dream)
            }
            R.id.menu_calendar_years_anim -> {
                toToolCenter("updateYears")
            }
            R.id.menu_year_card2 -> {
                    // Passes the shown year in the stepId slot.
                    toToolCenter("yearCard2", dreamId,
                        stepId = currentDate.year.toLong()
                    )
            }
            R.id.menu_calendar_dreams -> {
                toToolCenter("calendarDreams")
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Each of these views is resolved once, on first read, by CalendarViewLookup with its own
     * integer code; the getters cast the result to the type they need.
     */
    private val dreamImage = lazy(CalendarViewLookup(this, 1))

    private val titleView = lazy(CalendarViewLookup(this, 2))

    private val loadingView = lazy(CalendarViewLookup(this, 4))

    private val maskView = lazy(CalendarViewLookup(this, 0))

    fun getMaskView(): View {
        return maskView.value as View
    }

    fun getDreamImage() : ImageView {
        return dreamImage.value as ImageView
    }

    /**
     * Rebuilds the calendar for the month of date. DreamStore.iniData runs first. A new
     * CalendarFragment then gets date as both day and selected, plus the current dreamId, and
     * replaces whatever fills fragment_content under the CalendarFragment tag.
     */
    fun showDate(date: LocalDate) {
        DreamStore.iniData(this)
        val currentDate = date.toString()
        val listDate = date.toString()
        val id = dreamId
        val f : CalendarFragment = CalendarFragment()
        val args = Bundle()
        args.putString("day", currentDate)
        args.putString("selected", listDate)
        args.putLong("dreamId", id)
        f.arguments = args
        calendarFragment = f
        val fragmentManager = supportFragmentManager
        val ft =
            fragmentManager.beginTransaction()
        ft.setCustomAnimations(
            android.R.animator.fade_in,
            android.R.animator.fade_out,
            android.R.animator.fade_in,
            android.R.animator.fade_out
        )
        ft.replace(R.id.fragment_content, calendarFragment!!, CalendarFragment::class.java.simpleName)
        // Allowing state loss lets the swap go through even when an event arrives after the
        // activity's state is saved; the transaction can then be lost on restore.
        ft.commitAllowingStateLoss()
        val tvMonth = findViewById<TextView>(R.id.menu_month);
        val year = date.year
        val month = date.monthValue
        var monthString = month.toString()
        // Zero-pads one-digit months, so March 2024 shows as 2024-03.
        if ( month <= 9 ) {
            monthString = "0$monthString"
        }
        tvMonth.text = "$year-$monthString"

        (loadingView.value as View).visible()

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
    /**
     * An expanded sheet is only collapsed and Back stops there; from any other state Back proceeds
     * as usual.
     */
    override fun onBackPressed() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            return
        }
        super.onBackPressed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CalendarBottomSheetPanelState) {
        // the panel is toggled whatever the value is
        event.value
        // An expanded sheet goes to collapsed; any other state, hidden included, goes to expanded.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }


    override fun onResume() {
        super.onResume()
        // Launched again on every resume, not only when the screen is first created.
        CoroutineLauncher.launch(this, block = { dayNightSyncCoroutine(this@CalendarActivity) })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onYearMonthSelectedEvent(event: YearMonthSelectedEvent) {
        // Selecting the month already shown does nothing, so the fragment is not rebuilt.
        if ( currentDate.year != event.year || currentDate.monthValue != event.month ) {
            val yearMonth = YearMonth.of(event.year, event.month)
            // Keeps the day of the month but clamps it to the new month's length: 31 January
            // followed by February 2023 gives 28 February.
            currentDate = yearMonth.atDay(minOf(currentDate.dayOfMonth, yearMonth.lengthOfMonth()))
            showDate(currentDate)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDreamSelectedEvent(event: DreamSelectedEvent) {
        // A null dream counts as id -1, so this ignores a repeat pick of the same dream and also a
        // pick of the placeholder while nothing is selected.
        if ( (dream?.id ?: -1L) == event.dream.id ) {
            return;
        }
        dream = event.dream
        refreshDream()
        if (dream != null) {
            CoroutineLauncher.launch(this, block = { loadDreamCoroutine(this@CalendarActivity) });
        }
    }


}
