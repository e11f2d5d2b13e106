/*
 * Shows a seven-day window ending at anchorDate for one dream, as a horizontal row of day bars and
 * a six-column grid of ten-minute blocks. onViewCreated reads dreamId and selected from the
 * arguments and wires the back, forward and title clicks to WeekNavClickListener with codes 0, 1
 * and 2. It then computes the range, sets both adapters and starts WeekLoadCoroutine. The loaded
 * flag stops a second load from starting while one is running, and WeekLoadCoroutine clears it
 * when it finishes.
 */
package app.clock.edit

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.MultiTypeAdapter
import app.dream.ui3.BaseStepFragment
import kotlinx.coroutines.launch
import nian.so.calendar.TimeBlockBar
import nian.so.clock.HourBlockShow
import nian.so.model.Dream
import nian.so.model.Step
import org.threeten.bp.LocalDate

class WeekFragment: BaseStepFragment() {
    lateinit var firstMonthDay: LocalDate
    lateinit var lastMonthDay: LocalDate
    var loaded: Boolean = false
    var dream: Dream? = null
    var selected: String = ""
    /**
     * This is the dayBars index whose blocks get filled. The default 6 is the last day of the
     * window, and it is recomputed only when selected is empty.
     */
    var todayIndex: Int = 6
    var dreamId: Long = -1

    val dayBars: MutableList<TimeBlockBar> = mutableListOf()
    var anchorDate: LocalDate = LocalDate.now()
    val steps: MutableList<Step> = mutableListOf()
    /**
     * 86,400,000 ms in a day, held as an Int.
     */
    val dayMillis = 3600000 * 24

    // 每块 10 分钟
    val blockMillis = 60000 * 10

    // 0 到 24*6-1，用来存放一天内有的任务块
    val hourBlocks = mutableListOf<HourBlockShow>()



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.zz_nx_frag_dream_week, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        dreamId = arguments?.getLong("dreamId") ?: -1L
        selected = arguments?.getString("selected") ?: ""

        view.findViewById<View>(R.id.nx_cal_view_back).setOnClickListener(
            WeekNavClickListener(this, 0)
        )
        view.findViewById<View>(R.id.nx_cal_view_forward).setOnClickListener(
            WeekNavClickListener(this, 1)
        )
        view.findViewById<View>(R.id.week_time_title).setOnClickListener(
            WeekNavClickListener(this, 2)
        )
        // The range has to be set before loading, because both load steps read the lateinit
        // firstMonthDay and lastMonthDay.
        computeRange()


        requireView().findViewById<RecyclerView>(R.id.day_ruler).let {
            it.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            it.adapter = DayBarAdapter(this, requireContext())
        }


        requireView().findViewById<RecyclerView>(R.id.week_min10_timeline).let {
            // Six columns make each grid row one hour of ten-minute blocks.
            it.layoutManager = GridLayoutManager(it.context, 6)
            it.adapter = MultiTypeAdapter(this, requireContext())
        }

        if (!loaded) {
            loaded = true
            launch {
                WeekLoadCoroutine(false)
            }
        }
    }

    override fun onRefreshDataAndView() {}

    override fun notifyStepDataSetChanged() {}

    internal fun computeRange() {
        lastMonthDay = anchorDate
        // 最近 7 天：anchorDate-6 ... anchorDate
        firstMonthDay = anchorDate.minusDays(6)
    }
}
