/*
 * Shows a week of tracked playback time and a week of counted events as two seven-column bar
 * grids, with arrows that move the week back or forward. initData reads typed steps from NianStore
 * off the main thread and sums playback time and event counts per calendar day. It then copies
 * those sums into the fragment's two date-keyed maps. Both adapters are inner classes that read
 * currentWeeks and those maps directly, so the buttons only rebuild currentWeeks and ask the grids
 * to redraw.
 */
package nian.so.tools

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.NianAction
import nian.so.TrackStore
import nian.so.helper.dfEEE
import nian.so.helper.dfMM_DD
import nian.so.helper.timeToLocalDate1000
import nian.so.helper.timeToStopwatch
import nian.so.helper.toPixelF
import nian.so.model.NianStore
import nian.so.model.queryStepByType
import nian.so.money.VerticalProgressBar
import nian.so.music.helper.ThemeStore
import nian.so.view.BaseDefaultFragment
import org.threeten.bp.LocalDate
import sa.nian.so.R

class UseTimeFragment : BaseDefaultFragment() {

    /**
     * Per-day total playback time in milliseconds, filled only by initData; days with no entry are
     * drawn as zero.
     */
    private val timeDateMap = mutableMapOf<LocalDate, Long>()
    /**
     * Per-day number of type 885 steps that pass TrackStore.checkNianAction, filled only by
     * initData.
     */
    private val countDateMap = mutableMapOf<LocalDate, Int>()

    /**
     * The seven dates from Monday to Sunday currently shown; it is empty until initWeeks first
     * runs, so both grids show no cells before then.
     */
    private val currentWeeks = arrayListOf<LocalDate>()
    /**
     * Any day inside the shown week; the arrows move it by exactly seven days, so it stays on the
     * same weekday.
     */
    private var currentDate = LocalDate.now()
    private val hourOf12 = 1000L * 60 * 60 * 12
    private val hourOf2 = 1000L * 60 * 60 * 2
    /**
     * Each of these view getters looks the view up again on every access and throws if the
     * fragment has no view.
     */
    private val timeDateRange: TextView
        get() = requireView().findViewById(R.id.timeDateRange)

    private val dateLeft: View
        get() = requireView().findViewById(R.id.dateLeft)

    private val dateRight: View
        get() = requireView().findViewById(R.id.dateRight)

    private val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.recyclerView)

    private val recyclerViewCount: RecyclerView
        get() = requireView().findViewById(R.id.recyclerViewCount)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_usetime, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initAppbar(view, "数字健康")

        recyclerView.apply {
            layoutManager = GridLayoutManager(context, 7)
            adapter = UseTimeRecyclerViewAdapter(requireContext())
        }
        recyclerViewCount.apply {
            layoutManager = GridLayoutManager(context, 7)
            adapter = UseCountRecyclerViewAdapter(requireContext())
        }

        // Only the week changes here: the maps already hold every loaded date, so no reload is
        // needed, only a redraw and a new range label.
        dateRight.setOnClickListener {
            currentDate = currentDate.plusDays(7)
            initWeeks()
            recyclerView.adapter?.notifyDataSetChanged()
            recyclerViewCount.adapter?.notifyDataSetChanged()
            updateTimeRange()
        }
        dateLeft.setOnClickListener {
            currentDate = currentDate.minusDays(7)
            initWeeks()
            recyclerView.adapter?.notifyDataSetChanged()
            recyclerViewCount.adapter?.notifyDataSetChanged()
            updateTimeRange()
        }
        initData()
    }

    /**
     * ISO weekday values run from 1 for Monday to 7 for Sunday, so subtracting that value lands on
     * the Sunday before this week's Monday. Adding 1 to 7 days then yields Monday to Sunday. For a
     * Wednesday (value 3), this goes back three days to Sunday, then lists Monday through Sunday;
     * for a Sunday (value 7), it goes back a full week and the list ends on that same Sunday.
     */
    private fun initWeeks() {
        currentWeeks.clear()
        val dayOfWeek = currentDate.dayOfWeek.value
        val firstDate = currentDate.minusDays(dayOfWeek.toLong())
        for (x in 1L..7L) {
            val tempDate = firstDate.plusDays(x)
            currentWeeks.add(tempDate)
        }
    }

    /**
     * Assumes initWeeks has already filled all seven entries, because it reads index 0 and index
     * 6.
     */
    private fun updateTimeRange() {
        val dateFrom = currentWeeks[0]
        val dateTo = currentWeeks[6]
        timeDateRange.text = "${dfMM_DD.format(dateFrom)} - ${dfMM_DD.format(dateTo)}"
    }

    private fun initData() {
        launch {
            // The week is built before the query, so the grids have seven dates as soon as the
            // maps arrive.
            initWeeks()
            val (timeMap, countMap) = withContext(Dispatchers.IO) {
                val stepsPlay = NianStore.getInstance().queryStepByType(888)
                val stepsPause = NianStore.getInstance().queryStepByType(887)
                val stepsCount = NianStore.getInstance().queryStepByType(885)

                // Each step's content must hold at least two parts around the separator, a name
                // and a url. If it has fewer, the index error is caught and the step is dropped,
                // as is any step that checkNianAction rejects. Sorting by name and then by
                // creation time lets each name's steps be read in time order below.
                val nianActions = (stepsPlay + stepsPause).mapNotNull {
                    try {
                        val name = it.content.split("::::::::::")[0]
                        val url = it.content.split("::::::::::")[1]
                        if (TrackStore.checkNianAction(url, it.updateAt, it.createAt))
                            NianAction(name, it.updateAt, it.createAt, it.content, it.type, it.id)
                        else null
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }.sortedWith(compareBy(NianAction::name, NianAction::createTime))

                // This local map shadows the field of the same name; it is built on the IO thread
                // and copied into the field only after withContext returns.
                val timeDateMap = mutableMapOf<LocalDate, Long>()
                nianActions.groupBy { it.name }.forEach {
                    var start: NianAction? = null
                    // A type 888 step marks a start. Each later type 887 step of the same name
                    // adds the gap since that start to the day of the 887 step's creation time.
                    it.value.forEach { nianAction ->
                        //统计
                        if (nianAction.type == 888) {
                            start = nianAction
                        } else if (nianAction.type == 887) {
                            start?.let { begin ->
                                val durationTime = nianAction.time - begin.time
                                val localDate = timeToLocalDate1000(nianAction.createTime)
                                val durationTotal = (timeDateMap[localDate] ?: 0L)
                                val newTotal = durationTotal + durationTime
                                // A gap is added only if it is under two hours and the day's new
                                // total stays under twelve hours; otherwise the day keeps its old
                                // total. For example, a day at 11h30m followed by a 40 minute gap
                                // would reach 12h10m, so it stays at 11h30m.
                                if (durationTime < hourOf2 && newTotal < hourOf12) {
                                    timeDateMap[localDate] = newTotal
                                } else {
                                    timeDateMap[localDate] = durationTotal
                                }
                            }
                        }
                    }
                }

                // Each surviving type 885 step adds one to its creation day. Grouping by name does
                // not change the totals.
                val countDateMap = mutableMapOf<LocalDate, Int>()
                stepsCount.mapNotNull {
                    try {
                        val name = it.content.split("::::::::::")[0]
                        val url = it.content.split("::::::::::")[1]
                        if (TrackStore.checkNianAction(url, it.updateAt, it.createAt))
                            NianAction(name, it.updateAt, it.createAt, it.content, it.type, it.id)
                        else null
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }.groupBy { it.name }.forEach {
                    it.value.forEach { nianAction ->
                        val localDate = timeToLocalDate1000(nianAction.createTime)
                        val count = (countDateMap[localDate] ?: 0)
                        countDateMap[localDate] = count + 1
                    }
                }
                timeDateMap to countDateMap
            }
            // This runs back on the launching context, so the field maps are replaced and the
            // adapters notified together.
            timeDateMap.clear()
            timeDateMap.putAll(timeMap)
            countDateMap.clear()
            countDateMap.putAll(countMap)
            recyclerView.adapter?.notifyDataSetChanged()
            recyclerViewCount.adapter?.notifyDataSetChanged()
            updateTimeRange()
        }
    }


    data class NianActionShow(val id: Long, val date: LocalDate, val time: Long)

    class ViewHolderProject(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = itemView.findViewById(R.id.title)
        val sub: TextView = itemView.findViewById(R.id.sub)
        val bar: VerticalProgressBar = itemView.findViewById(R.id.bar)
    }

    inner class UseTimeRecyclerViewAdapter(context: Context) :
        RecyclerView.Adapter<ViewHolderProject>(), View.OnClickListener {
        /**
         * Both adapters use the theme accent colour that exists when they are built.
         */
        private val color = ThemeStore.accentColor(context)

        init {
            // Item ids come from the date's hash, so each weekday cell keeps a stable id while the
            // week stays the same.
            setHasStableIds(true)
        }

        /**
         * One hour in milliseconds is a full bar: 30 minutes gives 0.5 and three hours gives 3.0,
         * and this code does not cap that value before it is passed to setData.
         */
        private val total = 60 * 60 * 1000.0

        private fun getValueAt(position: Int): LocalDate {
            return currentWeeks[position]
        }

        override fun getItemId(position: Int): Long {
            return getValueAt(position).hashCode().toLong()
        }

        private val width = R.dimen.dpOf16.toPixelF()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderProject {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_usetime, parent, false)
            return ViewHolderProject(view)
        }

        override fun onBindViewHolder(holder: ViewHolderProject, position: Int) {
            val date = getValueAt(position)
            holder.title.text = dfEEE.format(date)

            val useTime = timeDateMap[date] ?: 0L
            holder.sub.text = timeToStopwatch(useTime)
            holder.bar.setData(useTime / total, color, width)
        }

        override fun getItemCount(): Int {
            return currentWeeks.size
        }

        override fun onClick(v: View) {
        }
    }

    inner class UseCountRecyclerViewAdapter(context: Context) :
        RecyclerView.Adapter<ViewHolderProject>(), View.OnClickListener {
        private val color = ThemeStore.accentColor(context)

        init {
            setHasStableIds(true)
        }

        /**
         * Fifty events is a full bar: 25 events gives 0.5. Because total is a Double, the Int
         * count is divided as a decimal.
         */
        private val total = 50.0

        private fun getValueAt(position: Int): LocalDate {
            return currentWeeks[position]
        }

        override fun getItemId(position: Int): Long {
            return getValueAt(position).hashCode().toLong()
        }

        private val width = R.dimen.dpOf16.toPixelF()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderProject {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_usetime, parent, false)
            return ViewHolderProject(view)
        }

        override fun onBindViewHolder(holder: ViewHolderProject, position: Int) {
            val date = getValueAt(position)
            holder.title.text = dfEEE.format(date)

            val useTime = countDateMap[date] ?: 0
            holder.sub.text = useTime.toString()
            holder.bar.setData(useTime / total, color, width)
        }

        override fun getItemCount(): Int {
            return currentWeeks.size
        }

        override fun onClick(v: View) {
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the time grid is redrawn on resume; the data itself is not queried again.
        recyclerView.adapter?.notifyDataSetChanged()
    }
}
