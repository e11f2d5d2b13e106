/*
 * Hosts a month calendar screen. It reads a dream id, a selected day and a start date from its
 * arguments, and sets up a seven-column grid list. It then hands pixel sizes to CalendarLoadTask,
 * which runs in a coroutine. The header month and the grid dates come lazily from
 * CalendarDateSupplier, keyed by a small integer and cast to YearMonth or LocalDate. loadDay only
 * starts CalendarRefreshCoroutine when selectedIndex points inside dayItems, so that index must be
 * set before a day can be loaded.
 */
package app.dream.ui3

import nian.so.view.BigDate
import nian.so.helper.StepWithDream
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.getScreenHeight
import nian.so.helper.toPixel
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

class CalendarFragment : NoOpStepListener() {
    private val calendarMonth by lazy { requireView().findViewById<AppCompatTextView>(R.id.month) }
    private val calendarWeek by lazy { requireView().findViewById<androidx.gridlayout.widget.GridLayout>(R.id.week) }
    private val calendarGrid by lazy { requireView().findViewById<androidx.gridlayout.widget.GridLayout>(R.id.grid) }
    var calendarRecycler: RecyclerView? = null
    var yearMonth: String = ""
    var selectedDay: String = ""
    /**
     * -1 means no day is selected; loadDay ignores every call until this holds a valid index into
     * dayItems.
     */
    var selectedIndex = -1
    /**
     * Stays -1 only when the fragment has no arguments bundle at all, since Bundle.getLong returns
     * 0 for a missing key.
     */
    var dreamIdArg: Long = -1

    lateinit var date: org.threeten.bp.LocalDate


    /**
     * The grid's day cells; selectedIndex is checked against this list's size.
     */
    val dayItems = ArrayList<BigDate>()


    val columnCount = 6
    private val calendarTip by lazy { requireView().findViewById<AppCompatTextView>(R.id.calendar_tip) }
    val defaultTitle = ""
    val defaultSubtitle = ""
    val dreamsCache = ArrayList<Any>()

    /** The shown month, its first day, and the Monday the day grid starts on. */
    val headerLazy: Lazy<YearMonth> = lazy { CalendarDateSupplier(this, 3)() as YearMonth }
    /**
     * Each value is computed on first access and then kept; the cast throws ClassCastException if
     * the supplier returns another type for that key.
     */
    val gridLazy: Lazy<LocalDate> = lazy { CalendarDateSupplier(this, 1)() as LocalDate }
    val monthLazy: Lazy<LocalDate> = lazy { CalendarDateSupplier(this, 0)() as LocalDate }
    val lastDayLazy: Lazy<LocalDate> = lazy { CalendarDateSupplier(this, 2)() as LocalDate }
    val dayCache = HashMap<LocalDate, MutableList<Int>>()
    val pendingDays = ArrayList<StepWithDream>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_calendar, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dreamIdArg = arguments?.getLong("dreamId") ?: ((-1).toLong())
        selectedDay =  arguments?.getString("selected") ?: ""
        // LocalDate.parse expects ISO text in the form yyyy-MM-dd, and yearMonth below takes
        // YearMonth's ISO form yyyy-MM.
        date = org.threeten.bp.LocalDate.parse(arguments?.getString("day", "") ?: org.threeten.bp.LocalDate.now().toString())
        yearMonth = YearMonth.of(date.year, date.monthValue).toString()

        calendarRecycler = view.findViewById(R.id.dream_list)
        // Seven spans, one per weekday.
        calendarRecycler?.layoutManager = GridLayoutManager(activity, 7)

        val imageHeight = R.dimen.calendar_image_height.toPixel()
        val customToolbarHeight = requireActivity().getScreenHeight()

        // The full screen height and the calendar image dimension converted to pixels are passed
        // to the load task, which runs in the fragment's coroutine scope.
        launch { CalendarLoadTask(this@CalendarFragment,  customToolbarHeight, imageHeight).run() }
    }

    fun loadDay(localDate: LocalDate, refresh: Boolean) {
        // With selectedIndex at -1, or at 5 on a five-item list, the refresh is not launched.
        if ((selectedIndex >= 0) && (selectedIndex < dayItems.size)) {
            launch { CalendarRefreshCoroutine(
                this@CalendarFragment,
                localDate,
                refresh
            ) }
        }
    }
}
