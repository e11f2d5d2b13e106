/*
 * Shows one summary period for a tab and moves it when the pager's arrow buttons post a
 * SummaryChangeDateEvent. anchorDate holds the date the period is built around. updateRange turns
 * that date and a period code into a date span and a heading, then hands the span to
 * SummaryTextUpdater, which works on the items list the adapter shows. onViewCreated sets
 * anchorDate to today and arms pendingLoad, so the first onResume does the first load; onEvent
 * shifts the anchor by one period and reloads. The fragment stays registered on EventBus from
 * onCreate until onDestroy.
 */
package summary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref
import nian.so.view.BaseDefaultFragment
import nian.so.calendar.checkInMonths
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.SummaryChangeDateEvent
import nian.so.helper.dfYYYY_MM_DD
import nian.so.model.SummaryItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.Year
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.WeekFields
import util.ToastHelper

abstract class BaseSummaryFragment : BaseDefaultFragment() {

    /**
     * Null until onViewCreated sets it to today; every later read uses !!, so the code relies on
     * onViewCreated running first.
     */
    var anchorDate: LocalDate? = null

    var rangeText: TextView? = null
    var tipView: TextView? = null

    /**
     * One list instance, handed to SummaryAdapter in onViewCreated and never replaced, so the
     * adapter always sees its current contents.
     */
    val items = ArrayList<SummaryItem>()
    var recyclerView: RecyclerView? = null

    /**
     * Subclasses return the period code that updateRange and onEvent compare against: 1 day, 2
     * week, 3 month, 4 quarter, 5 year, 6 all time.
     */
    abstract fun getTabIndex(): Int

    /**
     * A pos outside 1 to 6 leaves the heading empty and the span as today alone.
     */
    fun updateRange(anchor: LocalDate, pos: Int) {
        var s = ""
        var startDate = LocalDate.now()
        var endDate = LocalDate.now()
        // Weeks begin on Monday, and week 1 is the week that holds 1 January, since a single day
        // is enough for it to count.
        val f = WeekFields.of(DayOfWeek.MONDAY, 1)
        var dataUnit = ""
        if (pos == 1) {
            dataUnit = "当天"
            startDate = anchor
            endDate = anchor
            s = "${anchor.year}年${anchor.monthValue}月${startDate.dayOfMonth}日"
        } else if (pos == 2) {
            dataUnit = "当周"
            val dayOfWeek = anchor.dayOfWeek.value
            // Steps back to Monday: for a Wednesday anchor dayOfWeek is 3, so two days come off
            // and the span runs from that Monday to the following Sunday.
            startDate = anchor.minusDays((dayOfWeek - 1).toLong())
            endDate = startDate.plusDays(6)

            // The week number comes from the Monday's date, not the Sunday's.
            val startW = startDate.get(f.weekOfYear())
            s = startDate.format(dfYYYY_MM_DD) + "-" + endDate.format(dfYYYY_MM_DD) + " 第${startW}周"
        } else if (pos == 3) {
            dataUnit = "当月"

            val day = anchor.dayOfMonth
            val month = YearMonth.of(anchor.year, anchor.monthValue)

            // Day 17 of a 30-day month gives a start on day 1 and an end 29 days later, on day 30.
            startDate = anchor.minusDays((day - 1).toLong())
            endDate = startDate.plusDays((month.lengthOfMonth() - 1).toLong())

            s = "${anchor.year}年${anchor.monthValue}月"
        } else if (pos == 4) {
            dataUnit = "当季"

            // zero-based quarter of the anchor's month
            val quarter = ((anchor.month.value - 1) / 3f).toInt()

            // For August, (8 - 1) / 3 is 2.33, which truncates to 2, so the span runs from 1 July
            // to 30 September and the label reads "7-9" with quarter 3. Months 1 to 12 only give
            // quarters 0 to 3, so the else branches are not reached.
            val startMonth = when (quarter) {
                0 -> 1
                1 -> 4
                2 -> 7
                3 -> 10
                else -> 0
            }
            val endMonth = when (quarter) {
                0 -> 3
                1 -> 6
                2 -> 9
                3 -> 12
                else -> 0
            }

            val quarterNumber = quarter + 1
            val range = when (quarterNumber) {
                1 -> "1-3"
                2 -> "4-6"
                3 -> "7-9"
                4 -> "10-12"
                else -> ""
            }

            startDate = LocalDate.of(anchor.year, startMonth, 1)
            // The end day comes from the end month's own length, so the first quarter ends on 31
            // March and the fourth on 31 December.
            endDate = LocalDate.of(
                anchor.year, endMonth, YearMonth.of(anchor.year, endMonth).lengthOfMonth()
            )
            s = "${anchor.year}年 ${range}月 第${quarterNumber}季度"
        } else if (pos == 5) {
            dataUnit = "当年"

            val year = Year.of(anchor.year)
            startDate = LocalDate.of(anchor.year, 1, 1)
            // Year.length() is 365 or 366, so the span always ends on 31 December.
            endDate = startDate.plusDays((year.length() - 1).toLong())

            s = "${anchor.year}年"
        } else if (pos == 6) {
            dataUnit = "总计"
            // The all-time span starts at a fixed date and ends today, whatever the anchor is.
            startDate = LocalDate.of(2018, 3, 1)
            endDate = LocalDate.now()
            s = "全部"
        }
        rangeText?.text = s

        // The adapter holds this same list, so it is refilled in place, and the tip is refreshed.
        val startRef = Ref.ObjectRef<LocalDate>().apply { element = startDate }
        val endRef = Ref.ObjectRef<LocalDate>().apply { element = endDate }
        // The heading is set at once. The list refresh runs in a coroutine and may finish after
        // this method returns, and the start and end holders are each passed for two of the
        // updater's parameters.
        launch {
            SummaryTextUpdater(this@BaseSummaryFragment, startRef, endRef, startRef, endRef).update()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Because of this registration, a page keeps receiving date events while it is off screen,
        // until onDestroy unregisters it.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_summary_list, container, false)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)

        // The view references are cleared only here, and the ?. calls elsewhere allow them to be
        // null.
        rangeText = null
        tipView = null
        recyclerView = null

        super.onDestroy()
    }

    // only dates within five years either way are accepted
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SummaryChangeDateEvent) {
        // pageIndex is the pager's zero-based currentItem, so adding one matches it to the
        // one-based tab codes. Every registered page gets every event, but only the page whose tab
        // matches acts. There is no branch for code 6, so the arrows do nothing on the all-time
        // page.
        val curPageIndex = event.pageIndex + 1
        // Kept so that a move rejected by checkInMonths can be undone, leaving the shown range as
        // it was.
        val prevAnchor = anchorDate

        if (curPageIndex == 1 && curPageIndex == getTabIndex()) {
            anchorDate = anchorDate!!.run { if (event.left) minusDays(1) else plusDays(1) }
            if (anchorDate!!.checkInMonths()) {
                updateRange(anchorDate!!, 1)
            } else {
                anchorDate = prevAnchor
                ToastHelper.showToast(0, "仅支持前后 5 年的范围")
            }
        } else if (curPageIndex == 2 && curPageIndex == getTabIndex()) {
            anchorDate = anchorDate!!.run { if (event.left) minusDays(7) else plusDays(7) }
            if (anchorDate!!.checkInMonths()) {
                updateRange(anchorDate!!, 2)
            } else {
                anchorDate = prevAnchor
                ToastHelper.showToast(0, "仅支持前后 5 年的范围")
            }
        } else if (curPageIndex == 3 && curPageIndex == getTabIndex()) {
            // plusMonths and minusMonths clamp the day. Moving from 31 January gives the last day
            // of February, and later moves carry that smaller day forward.
            anchorDate = anchorDate!!.run { if (event.left) minusMonths(1) else plusMonths(1) }
            if (anchorDate!!.checkInMonths()) {
                updateRange(anchorDate!!, 3)
            } else {
                anchorDate = prevAnchor
                ToastHelper.showToast(0, "仅支持前后 5 年的范围")
            }
        } else if (curPageIndex == 4 && curPageIndex == getTabIndex()) {
            anchorDate = anchorDate!!.run { if (event.left) minusMonths(3) else plusMonths(3) }
            if (anchorDate!!.checkInMonths()) {
                updateRange(anchorDate!!, 4)
            } else {
                anchorDate = prevAnchor
                ToastHelper.showToast(0, "仅支持前后 5 年的范围")
            }
        } else if (curPageIndex == 5 && curPageIndex == getTabIndex()) {
            anchorDate = anchorDate!!.run { if (event.left) minusYears(1) else plusYears(1) }
            if (anchorDate!!.checkInMonths()) {
                updateRange(anchorDate!!, 5)
            } else {
                anchorDate = prevAnchor
                ToastHelper.showToast(0, "仅支持前后 5 年的范围")
            }
        }
    }

    private var pendingLoad = true
    override fun onResume() {
        super.onResume()

        // Each load waits for the first resume after onViewCreated has set anchorDate; later
        // resumes do not reload.
        if (pendingLoad) {
            // The tab code is passed as pos, so each subclass's getTabIndex picks its own period.
            updateRange(anchorDate!!, getTabIndex())
            pendingLoad = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rangeText = view.findViewById(R.id.range_text)
        tipView = view.findViewById(R.id.text_tip)

        rangeText?.setOnClickListener {
        }

        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView?.apply {
            val rc = this
            // The adapter wraps the shared items list, and notifyDataSetChanged covers any items
            // already in it.
            rc.adapter = SummaryAdapter(items)
            rc.layoutManager = LinearLayoutManager(rc.context)
            rc.adapter?.notifyDataSetChanged()
        }

        // A re-created view starts again from today, and pendingLoad makes the next onResume load
        // that range.
        anchorDate = LocalDate.now()
        pendingLoad = true
    }
}
