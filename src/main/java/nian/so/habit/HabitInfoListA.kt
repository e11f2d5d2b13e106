/*
 * Lists the check-in steps of one habit, grouped by day and optionally limited to one day, and
 * refreshes the list when a new step is posted. onCreate loads the habit and its menu on the IO
 * dispatcher, fills data through refreshData, then builds the adapter, which copies data into its
 * own items list. refreshData turns each step's content into a HabitInfo, keeps those on the
 * requested day, sorts newest day first and marks the first row of each day with that day's count.
 * A NewStepEvent reruns refreshData and hands the adapter a fresh copy; the EventBus registration
 * in onCreate is paired with the unregister in onDestroy.
 */
package nian.so.habit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.base.Dog
import nian.so.base.gone
import nian.so.base.visible
import nian.so.helper.NewStepEvent
import nian.so.helper.dfMM_DD
import nian.so.helper.dfMM_DD_HHMMSS
import nian.so.helper.getDayStartDiff
import nian.so.helper.getStrColor
import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import nian.so.helper.showWithWeek
import nian.so.helper.timeToLocalDateTime1000
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.model.queryStepByDreamId
import nian.so.view.BaseDefaultActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import sa.nian.so.R

class HabitInfoListA : BaseDefaultActivity() {

    /**
     * Falls back to 0 when the intent carries no dreamId extra.
     */
    val dreamId: Long by lazy {
        intent.getLongExtra("dreamId", 0L)
    }

    /**
     * Null when the date extra is missing, empty or not parseable by LocalDate.parse; null means
     * every day is shown, otherwise only steps whose shifted day equals this date.
     */
    val argDate: LocalDate? by lazy {
        val s = intent.getStringExtra("date")
        if (s.isNullOrEmpty()) {
            null
        } else {
            try {
                LocalDate.parse(s)
            } catch (e: Exception) {
                e.printStackTrace()
                Dog.e(e.toString())
                null
            }
        }
    }

    /**
     * Number of kept steps per shifted calendar day, rebuilt on each refresh and read only when
     * the first row of a day is marked.
     */
    private val dateCountMap = HashMap<LocalDate, Int>()

    lateinit var recyclerView: RecyclerView
    lateinit var nullMessage: View

    /**
     * Filled by refreshData off the main thread; the adapter never reads it directly after
     * creation but works on its own copy.
     */
    val data: MutableList<HabitInfo> = mutableListOf()

    var dreamMenu: DreamMenu? = null
    var dream: Dream? = null

    companion object {

        /**
         * The date must be in the ISO form LocalDate.parse accepts; the empty default shows all
         * days.
         */
        fun newIntent(activity: Activity, dreamId: Long, date: String = ""): Intent {
            val intent = Intent(activity, HabitInfoListA::class.java)
            intent.putExtra("dreamId", dreamId)
            intent.putExtra("date", date)
            return intent
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_habit_info)
        ButterKnife.bind(this)
        EventBus.getDefault().register(this)

        setStatusBarColor()
        initAppBar("")

        nullMessage = findViewById(R.id.nullMessage)
        recyclerView = findViewById(R.id.recyclerView)

        launch {
            val size = withContext(Dispatchers.IO) {
                val db = NianStore.getInstance()
                dream = db.queryDreamById(dreamId)
                dreamMenu = dream?.sExt2?.let { it.getDreamMenu() }

                // Runs on the IO dispatcher and mutates the list the adapter copies when created;
                // the adapter is notified only back on the main thread.
                refreshData()
            }
            // size is the number of queried steps before filtering and parsing, so the empty
            // message shows only when the habit has no steps at all, even if the chosen day has
            // none.
            nullMessage.visibility = if (size == 0) View.VISIBLE else View.GONE

            initAppBar(dream?.name ?: "")
            // A one-column grid, so rows lay out like a plain vertical list.
            recyclerView.layoutManager = GridLayoutManager(this@HabitInfoListA, 1)
            recyclerView.adapter = InfoRecyclerViewAdapter(dreamMenu!!)
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    internal fun refreshData(): Int {
        val db = NianStore.getInstance()
        val list = db.queryStepByDreamId(dreamId)

        data.clear()
        dateCountMap.clear()

        val dayStartDiff = getDayStartDiff()
        list.forEach {
            try {
                val habit = it.content.getHabitContent()
                val localDateTime = habit.createTime.toLong().timeToLocalDateTime1000()
                // Shifted by the configured day start, used for grouping by day
                val fakeTime = habit.createTime.toLong().timeToLocalDateTime1000(dayStartDiff)
                // Steps of type 1 are later shown with date only and the 补 marker instead of a
                // full time.
                val oldCheck = habit.type == 1

                val t = fakeTime.toLocalDate()
                // Filtering happens on the shifted day, so a step just after midnight can belong
                // to the previous day when a day start offset is set.
                if (argDate == null || argDate == t) {
                    data.add(
                        HabitInfo(
                            fakeTime,
                            localDateTime,
                            habit.info,
                            oldCheck,
                            0,
                            it.id,
                            0,
                            false, habit.useNFC
                        )
                    )
                    dateCountMap[t] = (dateCountMap[t] ?: 0) + 1
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (data.size > 1) {
            // Sorts newest day first by the calendar day of the shifted time; the sort is
            // stable, so steps within one day keep their query order.
            data.sortByDescending { LocalDate.from(it.fakeTime).toEpochDay() }
        }

        var lastLocalDate: LocalDate? = null
        // Because the list is sorted by day, each day's rows are contiguous, so comparing with the
        // previous row finds day boundaries; only that first row gets the count, the rest keep 0.
        data.forEachIndexed { index, habitInfo ->
            val currentLocalDate = habitInfo.fakeTime.toLocalDate()
            val new = lastLocalDate == null || lastLocalDate != currentLocalDate

            // Numbers rows from the bottom: with 3 rows, indexes 0, 1, 2 get 3, 2, 1.
            habitInfo.index = data.size - index

            habitInfo.isFirst = new
            if (new) {
                habitInfo.count = dateCountMap[currentLocalDate] ?: 0
            }

            lastLocalDate = currentLocalDate
        }

        // Returns the unfiltered query size, which onCreate uses to decide on the empty message.
        return list.size
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Delivered on the main thread; the reload itself is moved to IO below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewStepEvent) {
        launch {
            val rows = withContext(Dispatchers.IO) {
                refreshData()
                // The copy is taken inside the same IO block right after refreshing, so the
                // adapter gets a finished snapshot rather than the list being rebuilt.
                data.toList()
            }
            (recyclerView.adapter as? InfoRecyclerViewAdapter)?.items = rows
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinds rows on return, without reloading data.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    inner class InfoRecyclerViewAdapter(val dreamMenu: DreamMenu) : RecyclerView.Adapter<ViewHolderHabitInfo>() {

        /**
         * Parsed once per adapter and used to tint every row's index.
         */
        private val dreamColor: Int = dreamMenu.color.getStrColor()

        /**
         * A snapshot of data at construction; later changes reach the adapter only by assigning a
         * new list here.
         */
        var items: List<HabitInfo> = data.toList()

        init {
            // Row identity is the step id, so it relies on each step appearing once in items.
            setHasStableIds(true)
        }

        private fun getValueAt(position: Int): HabitInfo {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return getValueAt(position).stepId
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderHabitInfo {
            return ViewHolderHabitInfo(LayoutInflater.from(parent.context).inflate(R.layout.list_item_habit_info, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolderHabitInfo, position: Int) {
            val valueAt = getValueAt(position)

            // Blank info hides the text view entirely rather than leaving an empty line.
            if (valueAt.info.isBlank()) {
                holder.info.visibility = View.GONE
            } else {
                holder.info.visibility = View.VISIBLE
                holder.info.text = valueAt.info
            }


            // The header with date, week and count is shown only on the first row of each shifted
            // day.
            if (valueAt.isFirst) {
                holder.headLayout.visible()
                // The week label and the header date both use the shifted time.
                val localDate = valueAt.fakeTime.toLocalDate()
                holder.headDate.text = dfMM_DD.format(valueAt.fakeTime)
                holder.headCount.text = "(${valueAt.count})"
                holder.headWeek.text = localDate.showWithWeek()
            } else {
                holder.headLayout.gone()
            }

            holder.index.text = "# ${valueAt.index}"
            holder.index.setTextColor(dreamColor)

            val nfc = if (valueAt.useNFC) {
                "NFC"
            } else {
                ""
            }
            // The row time uses the unshifted creation time, unlike the header, which uses the
            // shifted one.
            val s = if (valueAt.oldCheck) {
                dfMM_DD.format(valueAt.time) + " 补 " + nfc
            } else {
                dfMM_DD_HHMMSS.format(valueAt.time) + " " + nfc
            }
            holder.date.text = s

            // Opens HabitAddInfoDialog for the step's unshifted calendar day; any exception while
            // opening it is caught and printed.
            holder.itemView.setOnClickListener {
                clickItem(valueAt.time, valueAt.stepId)
            }

        }

        fun clickItem(day: LocalDateTime, stepId: Long) {
            this@HabitInfoListA.launch {
                try {
                    val activity = HabitInfoListA@ this@HabitInfoListA
                    HabitAddInfoDialog.instance(activity, day.toLocalDate(), stepId, currentStepSpace)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Follows items, not data, so the count stays consistent with the snapshot being bound.
         */
        override fun getItemCount(): Int {
            return items.size
        }

    }
}
