/*
 * Shows activity totals for one calendar range around an anchor date: a week, month, quarter or
 * year, picked by the subclass's rangeType. onViewCreated binds the views and anchors on today.
 * initData turns the anchor into an inclusive start–end pair and a heading. getChartData then
 * queries NianSummaryRepo off the main thread, refills the list shared with the adapter and builds
 * the totals sentence. EventBus events shift the anchor by one range unit and rerun initData, with
 * registration held from onCreate to onDestroy.
 */
package nian.so.summary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import sa.nian.so.R
import nian.so.calendar.checkInMonths
import nian.so.helper.SummaryChangeDateEvent
import nian.so.model.NianSummaryRepo
import nian.so.model.SummaryItem
import nian.so.view.BaseDefaultFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.Year
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.WeekFields

abstract class SummaryBaseFragment : BaseDefaultFragment() {
    /**
     * Passed unchanged to NianSummaryRepo.querySummary with every query; 0 unless a caller sets
     * it.
     */
    var dayDiff = 0L
    private var time: TextView? = null
    private var info: TextView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Selects the range: 1 week, 2 month, 3 quarter, 4 year; initData's position uses the same
     * numbering, as does onEvent after adding one to the event's pageIndex.
     */
    abstract val rangeType: Int
    /**
     * Single list instance given to the adapter in initView; getChartData clears and refills it
     * rather than replacing it, then notifies the adapter.
     */
    private val list = mutableListOf<SummaryItem>()
    /**
     * Anchor date of the shown range; null until onViewCreated sets it to today, then moved only
     * by onEvent.
     */
    private var currentLocalDate: LocalDate? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration spans onCreate to onDestroy, so onEvent can be called before onViewCreated
        // has set currentLocalDate.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Views are dropped after unregistering; a query still running when they are cleared
        // reaches only ?. calls, which then do nothing.
        time = null
        info = null
        recyclerView = null
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Every subclass inflates this same layout; only rangeType differs.
        val rootView = inflater.inflate(R.layout.summary_week_f, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        val curDate = LocalDate.now()
        currentLocalDate = curDate
        // rangeType doubles as initData's position, so the first load matches the subclass's
        // range.
        initData(curDate, rangeType)
    }

    private fun initView(rootView: View) {
        time = rootView.findViewById(R.id.time)
        info = rootView.findViewById(R.id.info)
        time?.setOnClickListener {
        }
        recyclerView = rootView.findViewById(R.id.recyclerView)
        recyclerView?.let {
            // The adapter receives the fragment's own list, which getChartData fills later.
            val adapter = SummaryRecyclerViewAdapter(context, list)
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Turns date into an inclusive range and a heading for position 1 to 4, writes the heading to
     * time, then starts the query; any other position leaves both ends at today and both labels
     * empty.
     */
    private fun initData(date: LocalDate, position: Int) {
        // Weeks start on Monday, and week 1 is the one holding January 1, since a single day in
        // the new year is enough.
        val fields = WeekFields.of(DayOfWeek.MONDAY, 1)

        var start: LocalDate = LocalDate.now()
        var end: LocalDate = LocalDate.now()

        var text = ""
        var page = ""

        when (position) {
            1 -> {
                text = "当周"
                // dayOfWeek.value is 1 for Monday through 7 for Sunday, so a Wednesday (3) steps
                // back 2 days to its Monday.
                start = date.minusDays((date.dayOfWeek.value - 1).toLong())
                // End is the Sunday, six days after start, e.g. 3rd to 9th (both days included).
                end = start.plusDays(6)
                // The week number is read from the Monday, not from date.
                page = "${date.year}年${date.monthValue}月 ${start.dayOfMonth}-${end.dayOfMonth} 第${start[fields.weekOfYear()]}周"
            }
            2 -> {
                text = "当月"
                val currentDayInMonth = date.dayOfMonth
                val yearMonth = YearMonth.of(date.year, date.monthValue)
                // Example: day 17 steps back 16 days to the 1st; in a 30-day month, end is start
                // plus 29, the 30th.
                start = date.minusDays((currentDayInMonth-1).toLong())
                end = start.plusDays((yearMonth.lengthOfMonth()-1).toLong())
                page = "${date.year}年${date.monthValue}月"
            }
            3 -> {
                text = "当季"
                // Zero-based quarter: month 8 gives 7 / 3 = 2.33, truncated to 2, so the range is
                // months 7 to 9 and the label is 第3季度.
                val currentQuarter = ((date.monthValue-1) / 3f).toInt()

                val startMonth = when(currentQuarter){
                    0 -> 1
                    1 -> 4
                    2 -> 7
                    3 -> 10
                    else -> 0
                }

                val endMonth = when(currentQuarter){
                    0 -> 3
                    1 -> 6
                    2 -> 9
                    3 -> 12
                    else -> 0
                }

                page = when(currentQuarter+1){
                    1 -> "1-3"
                    2 -> "4-6"
                    3 -> "7-9"
                    4 -> "10-12"
                    else -> ""
                }

                // End is the real last day of endMonth, taken from YearMonth, e.g. 30 for
                // September.
                start = LocalDate.of(date.year, startMonth,1)
                val yearMonth = YearMonth.of(date.year, endMonth)
                end = LocalDate.of(date.year, endMonth, yearMonth.lengthOfMonth())
                page = "${date.year}年 ${page}月 第${currentQuarter+1}季度"
            }
            4 -> {
                text = "当年"
                val year = Year.of(date.year)
                start = LocalDate.of(date.year, 1,1)
                // Year.length() is 365 or 366, so end always falls on December 31.
                end = start.plusDays((year.length()-1).toLong())
                page = "${date.year}年"
            }
        }

        time?.text = page

        getChartData(start, end, text, page)
    }

    /**
     * Queries the totals for start through end, then replaces the list and the totals sentence,
     * and also the heading when nothing was found.
     */
    private fun getChartData(start: LocalDate, end: LocalDate, text: String, page: String) {

        launch {
            val response = withContext(Dispatchers.IO) {
                // The repository query runs on the IO dispatcher; the updates below resume in the
                // coroutine's own context.
                NianSummaryRepo.querySummary(start, end, dayDiff)
            }

            list?.clear()

            if (response.list.isNotEmpty()) {
                list?.addAll(response.list)

                // Each nonzero count adds a part ending in 、, and counts of zero are left out
                // entirely.
                val builder = StringBuilder()
                if (response.total.stepCount > 0) {
                    builder.append("共更新了 ${response.total.stepCount} 进展、")
                }

                if (response.total.contentCount > 0) {
                    builder.append("${response.total.contentCount} 字、")
                }

                if (response.total.imageCount > 0) {
                    builder.append("${response.total.imageCount} 图片、")
                }

                if (response.total.audioCount > 0) {
                    builder.append("${response.total.audioCount} 录音、")
                }

                if (response.total.videoCount > 0) {
                    builder.append("${response.total.videoCount} 视频、")
                }

                if (response.total.todoCount > 0) {
                    builder.append("${response.total.todoCount} 待办项、")
                }
                if (response.total.doneCount > 0) {
                    builder.append("${response.total.doneCount} 完成项、")
                }

                if(response.total.moneyIntCount > 0){
                    builder.append("${response.total.moneyIntCount} 收入、")
                }

                if(response.total.moneyOutCount > 0){
                    builder.append("${response.total.moneyOutCount} 支出、")
                }

                if(response.total.checkCount > 0){
                    builder.append("${response.total.checkCount} 打卡、")
                }

                if(response.total.checkOldCount > 0){
                    builder.append("${response.total.checkOldCount} 补卡、")
                }

                if(response.total.clockCount > 0){
                    builder.append("${response.total.clockCount} 计时、")
                }

                if(response.total.newDreamCount > 0){
                    builder.append("${response.total.newDreamCount} 新记本、")
                }

                if(response.total.lockDreamCount > 0){
                    builder.append("${response.total.lockDreamCount} 归档记本、")
                }

                val str = builder.toString()
                info?.visibility = View.VISIBLE
                // The final 、 is swapped for 。, e.g. 共更新了 3 进展、120 字、 becomes 共更新了 3 进展、120 字。
                info?.text = str.dropLast(1) + "。"
            } else {
                info?.visibility = View.GONE
                // Overwrites the heading set by initData and adds a second line with the range
                // label.
                time?.text = "${page}\n${text}无更新"
            }

            (recyclerView?.adapter as? SummaryRecyclerViewAdapter)?.notifyTotalStepCount(response.total.stepCount)
            (recyclerView?.adapter as? SummaryRecyclerViewAdapter)?.notifyDataSetChanged()
        }
    }

    /**
     * Delivered on the main thread to every registered summary fragment; adding one to pageIndex
     * converts the zero-based page to rangeType numbering, so only the fragment whose range
     * matches the current page moves.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SummaryChangeDateEvent) {
        val pageIndex = event.pageIndex + 1
        // Kept so that a shift rejected by checkInMonths can be undone.
        val prevDate = currentLocalDate

        if(pageIndex == 1 && pageIndex == rangeType){
            // Needs onViewCreated to have set currentLocalDate, or the !! throws. A shifted date
            // that fails the check below is taken back.
            currentLocalDate = if(event.left) currentLocalDate!!.minusDays(7) else currentLocalDate!!.plusDays(7)
            if(currentLocalDate!!.checkInMonths()){
                initData(currentLocalDate!!, pageIndex)
            }else{
                currentLocalDate = prevDate
                App.toast("仅支持前后 5 年的范围")
            }
        }else if (pageIndex == 2 && pageIndex == rangeType) {
            // plusMonths clamps the day, e.g. from the 31st to the 30th, which does no harm
            // because initData steps back to the 1st of that month anyway.
            currentLocalDate = if(event.left) currentLocalDate!!.minusMonths(1) else currentLocalDate!!.plusMonths(1)
            if(currentLocalDate!!.checkInMonths()){
                initData(currentLocalDate!!, pageIndex)
            }else{
                currentLocalDate = prevDate
                App.toast("仅支持前后 5 年的范围")
            }
        }else if (pageIndex == 3 && pageIndex == rangeType) {
            // Three months always lands in the next or previous quarter, whatever the anchor's
            // day.
            currentLocalDate = if(event.left) currentLocalDate!!.minusMonths(3) else currentLocalDate!!.plusMonths(3)
            if(currentLocalDate!!.checkInMonths()){
                initData(currentLocalDate!!, pageIndex)
            }else{
                currentLocalDate = prevDate
                App.toast("仅支持前后 5 年的范围")
            }
        }else if (pageIndex == 4 && pageIndex == rangeType) {
            // Only the year matters to initData here, so clamping a leap day changes nothing.
            currentLocalDate = if(event.left) currentLocalDate!!.minusYears(1) else currentLocalDate!!.plusYears(1)
            if(currentLocalDate!!.checkInMonths()){
                initData(currentLocalDate!!, pageIndex)
            }else{
                currentLocalDate = prevDate
                App.toast("仅支持前后 5 年的范围")
            }
        }
    }
}
