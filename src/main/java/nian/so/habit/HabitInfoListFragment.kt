/*
 * Shows the check-in history of one habit as a list, either every step or only the steps on one
 * date passed in the arguments. Steps are read on an IO dispatcher, parsed into HabitInfo rows in
 * data, and sorted newest first. Each row gets a running number, and the first row of each day is
 * flagged to show a header with that day's count from dateCountMap. The list is loaded on the
 * first onResume and reloaded after a back-dated check-in or a NewStepEvent. The nested adapter
 * reads the shared data list directly.
 */
package nian.so.habit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.App
import nian.so.base.Dog
import nian.so.base.gone
import nian.so.base.visible
import nian.so.helper.GsonHelper
import nian.so.helper.NewStepEvent
import nian.so.helper.dfMM_DD
import nian.so.helper.dfMM_DD_HHMMSS
import nian.so.helper.getStrColor
import nian.so.helper.showWithWeek
import nian.so.helper.timeToLocalDateTime1000
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.insertStep
import nian.so.model.queryDreamById
import nian.so.model.queryStepByDreamId
import nian.so.model.Step
import nian.so.view.BaseDefaultFragment
import nian.so.view.BaseImplActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

import sa.nian.so.R

class HabitInfoListFragment : BaseDefaultFragment() {

    lateinit var nullMessage: View
    lateinit var recyclerView: RecyclerView

    val data = mutableListOf<HabitInfo>()
    /**
     * A missing argument bundle or key gives 0L.
     */
    val dreamId by lazy {
        arguments?.getLong("dreamId", 0L) ?: 0L
    }
    /**
     * Null when the arguments hold no date, an empty string or text that LocalDate.parse rejects
     * (it expects ISO yyyy-MM-dd). Null means every date is shown, with no options menu.
     */
    internal val argDate by lazy {
        arguments?.getString("date")?.let {
            if (it.isEmpty()) {
                null
            } else {
                try {
                    LocalDate.parse(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Dog.e(e.toString())
                    null
                }
            }
        }
    }
    private val dateCountMap = HashMap<LocalDate, Int>() // number of check-ins per date
    var dream: Dream? = null
    var dreamMenu: DreamMenu? = null
    private var isRefresh = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.activity_habit_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        nullMessage = view.findViewById(R.id.nullMessage)
        recyclerView = view.findViewById(R.id.recyclerView)
        // Without a date only the title text is set; with a date the app bar is set up through
        // initAppbar.
        if (argDate == null) {
            requireView().findViewById<TextView>(R.id.appbar_title)?.text = "打卡记录"
        } else {
            initAppbar(view, "打卡记录")
        }
    }

    /**
     * Runs once, from the first onResume. It loads the dream and its menu first, because the
     * adapter needs dreamMenu for its color, and then fills data before the adapter is attached.
     */
    private fun loadData() {
        launch {
            withContext(Dispatchers.IO) {
                dream = NianStore.getInstance().queryDreamById(dreamId)
                dreamMenu = dream?.sExt2?.getDreamMenu()
            }
            val size = refreshData()
            // size counts every stored step of the dream, not only the rows kept for argDate.
            nullMessage.visibility = if (size == 0) View.VISIBLE else View.GONE

            recyclerView.apply {
                layoutManager = GridLayoutManager(context, 1)
                adapter = InfoRecyclerViewAdapter(dreamMenu!!)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    // menu only when a date is given
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        argDate?.let {
            inflater.inflate(R.menu.menu_habit_infolist, menu)
        }
        // The existing comment notes the menu is inflated only when a date is given; onCreate
        // calls setHasOptionsMenu for the same case.
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_check_old -> {
                try {
                    checkOld()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // make up a missed check-in for the given date
    private fun checkOld() {
        launch {
            withContext(Dispatchers.IO) {
                val step = Step()
                step.createAt = System.currentTimeMillis() / 1000
                step.updateAt = step.createAt
                step.type = 501
                step.dreamId = dream?.id
                // The check-in is dated at the start of argDate in the device zone, as epoch
                // seconds in a string, so refreshData files it under argDate. createAt stays the
                // real insert time.
                val t = argDate!!.atStartOfDay(ZoneId.systemDefault()).toEpochSecond().toString()
                val content = StepHabitContent(1, createTime = t)
                step.content = GsonHelper.getInstance().toJson(content)
                NianStore.getInstance().insertStep(step)
            }
            App.toast("「${dream!!.name}」成功补卡")
            // After the short pause, loadData rebuilds the list and attaches a new adapter.
            delay(300)
            loadData()
        }
    }

    // refresh data from db
    internal suspend fun refreshData(): Int {
        // Guard against overlapping calls: a second call made while one is running returns 0 at
        // once and leaves data as it is.
        if (isRefresh) return 0
        isRefresh = true

        val allStep = withContext(Dispatchers.IO) { NianStore.getInstance().queryStepByDreamId(dreamId) }
        data.clear()
        dateCountMap.clear()

        // A step whose content fails to parse, or whose id is null, is skipped through the catch
        // and is not counted.
        for (step in allStep) {
            try {
                val extContent = step.content.getHabitContent()
                val fakeTime = extContent.createTime.toLong().timeToLocalDateTime1000()
                val createTime = extContent.createTime.toLong().timeToLocalDateTime1000()
                val oldCheck = extContent.type == 1
                val localDate = createTime.toLocalDate()
                var count = dateCountMap[localDate] ?: 0

                when {
                    // all dates
                    argDate == null -> {
                        data.add(HabitInfo(createTime, fakeTime, extContent.info, oldCheck, 0, step.id!!, 0, false, extContent.useNFC))
                        // The count is raised only for rows that are kept, so with a date filter
                        // dateCountMap holds just that day.
                        dateCountMap[localDate] = ++count
                    }
                    // only the given date
                    argDate==localDate -> {
                        data.add(HabitInfo(createTime, fakeTime, extContent.info, oldCheck, 0, step.id!!, 0, false, extContent.useNFC))
                        dateCountMap[localDate] = ++count
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // descending by date, the most recent step comes first
        if (data.size > 1) {
            // Sorting is by day only. The sort is stable, so steps on the same day keep the order
            // the query returned.
            data.sortByDescending {
                try {
                    LocalDate.from(it.time).toEpochDay()
                } catch (e: Throwable) {
                    e.printStackTrace()
                    LocalDate.now().toEpochDay()
                }
            }
        }
        // steps in reverse order, the index shows the Nth check-in
        var last: LocalDate? = null

        data.forEachIndexed { index, habitInfo ->
            val current = habitInfo.fakeTime.toLocalDate()
            val isFirst = !(last != null && last==current)
            // Rows are numbered downward: with 3 rows the newest gets 3 and the oldest gets 1.
            habitInfo.index = data.size - index
            // A row is the first of its day when its date differs from the row before it. For
            // example, the dates [D, D, D-1] give true, false, true, and the header counts are 2
            // and 1.
            habitInfo.isFirst = isFirst
            if (isFirst) {
                habitInfo.count = dateCountMap[current] ?: 0
            }
            last = current
        }

        isRefresh = false
        return allStep.size
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        argDate?.let {
            setHasOptionsMenu(true)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    // after a new check-in
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewStepEvent) {
        // The event arrives on the main thread. The short delay comes before re-reading the steps,
        // and the existing adapter is then told that data changed.
        launch {
            delay(200)
            refreshData()
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // The adapter is null before the first load, so only later resumes redraw the list here.
        recyclerView.adapter?.notifyDataSetChanged()
        if (isFirstLoad) {
            loadData()
            isFirstLoad = false
        }
    }

    private var isFirstLoad = true

    companion object {
        /**
         * The default empty date gives the all-dates mode.
         */
        fun newInstance(dreamId: Long, date:String="") = HabitInfoListFragment().apply {
            arguments = Bundle().apply {
                putLong("dreamId", dreamId)
                putString("date", date)
            }
        }
    }

    inner class InfoRecyclerViewAdapter(val dreamMenu: DreamMenu) : RecyclerView.Adapter<ViewHolderHabitInfo>() {

        /**
         * The color is read once per adapter; loadData builds a new adapter on each reload.
         */
        private val dreamColor = dreamMenu.color.getStrColor()

        private fun getValueAt(position: Int): HabitInfo = data[position]

        init {
            // Stable ids come from stepId, so each step in data must have a distinct id.
            setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long {
            return getValueAt(position).stepId
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderHabitInfo {
            return ViewHolderHabitInfo(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_habit_info, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ViewHolderHabitInfo, position: Int) {
            val item = getValueAt(position)
            if (item.info.isBlank()) {
                holder.info.visibility = View.GONE
            } else {
                holder.info.visibility = View.VISIBLE
                holder.info.text = item.info
            }

            if (item.isFirst) {
                holder.headLayout.visible()
                val currentDate = item.time.toLocalDate()
                // The header shows the day and month from fakeTime, and the weekday comes from
                // time.
                holder.headDate.text = "${dfMM_DD.format(item.fakeTime)}"
                holder.headCount.text = "(${item.count})"
                holder.headWeek.text = currentDate.showWithWeek()
            } else {
                holder.headLayout.gone()
            }

            holder.index.text = "# ${item.index}"
            holder.index.setTextColor(dreamColor)
            val nfc = if (item.useNFC) "NFC" else ""
            // made-up check-in
            holder.date.text = if (item.oldCheck) {
                dfMM_DD.format(item.time) + " 补 " + nfc
            } else {
                dfMM_DD_HHMMSS.format(item.time) + " " + nfc
            }

            holder.itemView.setOnClickListener {
                clickItem(item.time, item.stepId)
            }
        }

        internal fun clickItem(day: LocalDateTime, stepId: Long) {
            launch {
                try {
                    // A host activity that is not a BaseImplActivity throws on the cast, and the
                    // catch ends the click silently.
                    val activity = requireActivity() as BaseImplActivity
                    val color = dreamMenu.color.getStrColor()
                    HabitAddInfoDialog.instance(activity, day.toLocalDate(), stepId, activity.currentStepSpace, color = color)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun getItemCount(): Int = data.size
    }
}
