/*
 * Shows the stored countdown entries (steps of type 706) as a list that can be reordered by
 * dragging. initData reads the steps on the IO dispatcher, turns each one into a CountDownItemShow
 * through map, sorts them by their stored index and replaces the shared data list. The inner
 * adapter reads that list directly. Dragging a row swaps two entries in data and rewrites every
 * step's stored index under a mutex. Tapping a row opens a popup that either deletes the step and
 * reloads, or posts an edit CountDownEvent; the create menu item posts a "new" event instead of
 * opening anything here.
 */
package nian.so.tools

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import nian.so.base.gone
import nian.so.base.invisible
import nian.so.base.visible
import nian.so.helper.GsonHelper
import nian.so.helper.ImageHelper
import nian.so.helper.dfEEE_CHINA
import nian.so.helper.dfYYYY_MM_DD_
import nian.so.helper.daysDiff
import nian.so.helper.getCountDownItem
import nian.so.helper.getLunarShow
import nian.so.helper.loadImage
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.StepCountDownContent
import nian.so.model.deleteStep
import nian.so.model.queryStepById
import nian.so.model.queryStepByType
import nian.so.model.updateStep
import nian.so.view.BaseDefaultFragment
import nian.so.view.TodoItemTouchHelper
import nian.so.view.component.ItemTouchHelperCallback2

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit

import sa.nian.so.R

import java.util.ArrayList
import java.util.Collections

import kotlin.math.roundToInt

class ToolsOfCountDownFragment : BaseDefaultFragment() {

    /**
     * These views are looked up in initViews and stay null until onViewCreated runs, so every use
     * goes through a safe call.
     */
    private var pb: ProgressBar? = null
    private var nullMessage: View? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Serialises the order-saving writes in updateCountDownList, so the writes from two quick
     * moves do not interleave in the store.
     */
    private val orderSaveLock = Mutex()
    /**
     * Created on first use in initViews. Drag moves reach updateCountDownList and a finished drop
     * redraws every row; the delete and release callbacks do nothing.
     */
    private val itemTouchHelper: ItemTouchHelper by lazy {
        ItemTouchHelper(ItemTouchHelperCallback2(object : TodoItemTouchHelper {
            override fun onItemMove(fromPosition: Int, toPosition: Int) {
                updateCountDownList(fromPosition, toPosition)
            }

            override fun onItemDelete(position: Int) {
            }

            override fun onMoved(fromPos: Int, toPos: Int) {
                // Full rebind after the drop, so every row shows the state held in data after all
                // the swaps.
                recyclerView?.adapter?.notifyDataSetChanged()
            }

            override fun releaseSelected() {

            }
        }))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy. EventBus refuses to register an object
        // that has no @Subscribe method, and onEvent provides one.
        EventBus.getDefault().register(this)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_tools_count_down, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: initViews must set recyclerView, pb and nullMessage before the coroutine
        // in initData touches them.
        initAppbar(view)
        initViews(view)
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CountDownEvent) {
        if (event.tag == "added") {

        }
    }

    private fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.recyclerView)
        nullMessage = view.findViewById(R.id.nullMessage)
        pb = view.findViewById(R.id.pb)

        // The adapter keeps no copy of the list; it reads data on every call.
        recyclerView?.run {
            itemTouchHelper.attachToRecyclerView(this)
            adapter = CountDownRecyclerViewAdapter()
            layoutManager = LinearLayoutManager(requireContext())
        }
    }

    /**
     * Called for each step of a drag with the two positions that trade places. The swap and
     * notifyItemMoved update the screen at once. A copy of the list is then taken, so the IO write
     * sees exactly this order even if a later move changes data meanwhile. Each step is reloaded
     * by id, its content JSON is rewritten with the new index and its updateAt is set in seconds;
     * a step missing from the store is skipped. Example: moving the first of three rows down one
     * gives indexes 1, 2, 3 to the old second, first and third entries.
     */
    private fun updateCountDownList(fromPosition: Int, toPosition: Int) {
        launch {

            Collections.swap(data, fromPosition, toPosition)
            recyclerView?.adapter?.notifyItemMoved(fromPosition, toPosition)

            // persist the new order as 1-based indexes
            val snapshot = data.toList()
            orderSaveLock.withLock { withContext(Dispatchers.IO) {
                snapshot.forEachIndexed { index, item ->
                    val step = queryStepById(NianStore.getInstance(), item.id)
                    step?.run {
                        val content = this.content.getCountDownItem().copy(index = index + 1L)
                        this.content = GsonHelper.instance.toJson(content)
                        this.updateAt = System.currentTimeMillis() / 1000
                        updateStep(NianStore.getInstance(), this)
                    }
                }
            } }

        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.countdown_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Only posts the event; this fragment opens no editor itself.
            R.id.menu_create -> EventBus.getDefault().post(CountDownEvent("new"))
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initAppbar(view: View) {
        (activity as AppCompatActivity?)?.let { activity ->
            activity.setSupportActionBar(view.findViewById(R.id.toolbar))
            activity.supportActionBar?.run {
                setDisplayHomeAsUpEnabled(true)
                title = "纪念日/倒数日"
            }
            activity.findViewById<TextView>(R.id.appbar_title)?.run {
                text = "纪念日/倒数日"
            }
        }
    }

    /**
     * Shared with the adapter, which reads it for counts, ids and binding. initData replaces it as
     * a whole, and drag swaps change it in place.
     */
    val data = mutableListOf<CountDownItemShow>()
    /**
     * Fixed when the fragment is created, so every reload measures distances from this date, even
     * if the fragment stays alive past midnight.
     */
    val today: LocalDate = LocalDate.now()
    /**
     * Shows the progress bar, builds the new list on the IO dispatcher after a 400 ms delay, then
     * copies it into data in one step and hides the bar. Building into a local list keeps the
     * adapter from ever seeing a half-filled data list. Also called after each delete to reload.
     */
    private fun initData() {
        launch {

            pb?.run { this.visible() }

            val loaded = mutableListOf<CountDownItemShow>()
            withContext(Dispatchers.IO) {

                delay(400)

                val list = queryStepByType(NianStore.getInstance(), 706)

                loaded.clear()
                list.forEach { step ->
                    loaded.add(map(today, step))
                }

                if (loaded.isNotEmpty()) {
                    if (loaded.size > 1) {
                        // sortBy is stable, so entries with the same index keep the order returned
                        // by queryStepByType.
                        loaded.sortBy { it.index }
                    }
                }
            }
            data.clear()
            data.addAll(loaded)

            pb?.run { this.gone() }
            updateNullView()
            recyclerView?.run { adapter?.notifyDataSetChanged() }
        }
    }

    /**
     * nullMessage is shown only when data is empty after a load.
     */
    private fun updateNullView() {
        if (data.isEmpty()) {
            nullMessage?.run {
                this.visible()
            }
        } else {
            nullMessage?.run {
                this.gone()
            }
        }
    }

    companion object {
        /**
         * Turns a stored step into display values. With an end date, diff is the absolute day
         * count between start and end, and each date line gets its daysDiff from today plus a
         * percentage of the span: the elapsed share on the start line and the remaining share on
         * the end line. Example: start 1 Jan, end 11 Jan and current date 4 Jan give a 10-day
         * span, 30% on the start line and 70% on the end line. Without an end date, a
         * non-repeating entry shows the absolute day distance between today and the start, with an
         * empty end line.
         */
        fun map(today: LocalDate, step: Step): CountDownItemShow {
            val content = step.content.getCountDownItem()
            val startDate = content.startDate
            val endDate = content.endDate
            var startDateShow = startDate.format(dfYYYY_MM_DD_) + "," + startDate.format(dfEEE_CHINA)
            startDateShow += "," + getLunarShow(startDate)
            var endDateShow = endDate?.let { date ->
                date.format(dfYYYY_MM_DD_) + "," + date.format(dfEEE_CHINA) + "," + getLunarShow(date)
            } ?: ""
            val repeat = content.repeat > 0
            // Only the repeating branch below can change this value.
            var afterToday = startDate.isAfter(today)
            var endDateExists = false
            var diff = (if (endDate != null) {
                endDateExists = true
                val endDiff = Math.abs(endDate.daysDiff(startDate))

                val daysDiffStart = today.daysDiff(startDate)
                val daysDiffEnd = today.daysDiff(endDate)
                val daysDiff = ChronoUnit.DAYS.between(startDate, endDate)
                val date = LocalDate.now()
                // A percent part is added only when the current date lies on the right side of
                // that boundary and the span is non-zero. The non-zero check avoids dividing by
                // zero when start and end fall on the same day.
                val present1 = if (startDate.isBefore(date) && daysDiff != 0L) {
                    val present = ChronoUnit.DAYS.between(startDate, date)
                    ",${(present * 100 / daysDiff.toDouble()).roundToInt()}%"
                } else {
                    ""
                }
                val present2 = if (date.isBefore(endDate) && daysDiff != 0L) {
                    val present = ChronoUnit.DAYS.between(date, endDate)
                    ",${(present * 100 / daysDiff.toDouble()).roundToInt()}%"
                } else {
                    ""
                }

                // Both date lines are rebuilt here so they carry the day counts and percentages on
                // top of the plain lines built above.
                startDateShow =
                    startDate.format(dfYYYY_MM_DD_) + "," + startDate.format(dfEEE_CHINA)
                startDateShow += "," + getLunarShow(startDate) + "(${daysDiffStart})$present1"

                endDateShow = endDate.format(dfYYYY_MM_DD_) + "," + endDate.format(dfEEE_CHINA)
                endDateShow += "," + getLunarShow(endDate) + "(${daysDiffEnd})$present2"

                endDiff
            } else {
                // A repeating entry with no end date. If today.daysDiff(startDate) is positive,
                // that value is shown. Otherwise the days to the next occurrence are shown and
                // afterToday is forced true, which changes the icon chosen in loadIcon.
                if (repeat) {
                    val nextDate = queryNextDate(today, content)
                    var diffPos = today.daysDiff(nextDate)
                    endDateShow =
                        nextDate.format(dfYYYY_MM_DD_) + "," + nextDate.format(dfEEE_CHINA)
                    endDateShow += "," + getLunarShow(nextDate) + "(next)"
                    diffPos = today.daysDiff(startDate).let {
                        if (it > 0) {
                            it
                        } else {
                            afterToday = true
                            diffPos
                        }
                    }
                    diffPos
                } else {
                    // abs keeps the count non-negative whichever side of today the start falls on.
                    Math.abs(today.daysDiff(startDate))
                }
            }).toString()

            // Images are stored as a JSON array of strings, and only the first entry is shown. A
            // blank field or an empty array gives an empty string, which the adapter treats as no
            // image.
            val bodyImages = step.images
            val image = if (!bodyImages.isNullOrBlank()) {
                val list =
                    GsonHelper.instance.fromJson<ArrayList<String>>(bodyImages, object :
                        TypeToken<ArrayList<String>>() {}.type)
                if (list.size > 0) {
                    list[0]
                } else {
                    ""
                }
            } else {
                ""
            }

            return CountDownItemShow(
                step.id, content.index,
                content.startDate,
                startDateShow,
                endDateShow,
                content.endDate,
                content.title,
                content.desc,
                image,
                content.color,
                diff.toLong(),
                repeat,
                afterToday, endDateExists, content.reminder
            )
        }

        /**
         * Finds the first repeat date that falls strictly after both today and the start date.
         * Repeat 1 steps weekly from the start. Repeat 2 tries the start's day of month, beginning
         * with today's month. Repeat 3 tries the start's month and day, beginning with today's
         * year. Dates that do not exist make LocalDate.of throw; they become null and the loop
         * moves on. For any other repeat value, the current date is returned unchanged.
         */
        private fun queryNextDate(today: LocalDate, content: StepCountDownContent): LocalDate {
            var date: LocalDate? = LocalDate.now()
            val start = content.startDate
            when (content.repeat) {
                // Example: start Monday 1 Jan and today Wednesday 10 Jan; the candidates 1 Jan and
                // 8 Jan are not after today, so 15 Jan is returned.
                1 -> { //weekly
                    var count = 0L
                    do {
                        date = start.plusDays(7 * count++)
                    } while (date == null
                        || date.isBefore(today.plusDays(1))
                        || date.isBefore(start.plusDays(1))
                    )
                }
                // Example: start 31 Jan and today 10 Apr; 31 Apr does not exist and is skipped, so
                // 31 May is returned. Months that lack that day are never chosen.
                2 -> { // month
                    val day = start.dayOfMonth
                    var yearMonth = YearMonth.from(today)
                    do {
                        try {
                            date = LocalDate.of(yearMonth.year, yearMonth.month, day)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            date = null
                        }
                        yearMonth = yearMonth.plusMonths(1)
                    } while (date == null
                        || date.isBefore(today.plusDays(1))
                        || date.isBefore(start.plusDays(1))
                    )

                }
                // A start on 29 Feb yields only leap years, because every other year throws and is
                // skipped.
                3 -> { // year
                    var year = today.year
                    do {
                        try {
                            date = LocalDate.of(year, start.month, start.dayOfMonth)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            date = null
                        }
                        year++
                    } while (date == null
                        || date.isBefore(today.plusDays(1))
                        || date.isBefore(start.plusDays(1))
                    )
                }
            }
            // Never null here: each loop exits only with a non-null date, and any other repeat
            // value keeps the initial date.
            return date!!
        }
    }

    /**
     * The position comes from the holder at click time, and the popup is anchored on that row's
     * diff text view.
     */
    fun clickItem(position: Int, view: View) {
        PopupMenu(view.context, view).apply {
            menuInflater.inflate(R.menu.pop_count_down, menu)
            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.menu_delete -> deleteItem(position)
                    R.id.menu_edit -> editItem(position)
                }
                true
            }
        }.show()
    }

    private fun deleteItem(position: Int) {
        // The item is read before the coroutine starts, so its id comes from the list as it was at
        // the tap. The list is then reloaded from the store rather than edited in place.
        val item = data[position]
        launch {
            withContext(Dispatchers.IO) {
                deleteStep(NianStore.getInstance(), item.id)
            }
            initData()
        }
    }

    private fun editItem(position: Int) {
        val item = data[position]
        // Posts the step id with an edit tag and changes no local state.
        EventBus.getDefault().post(CountDownEvent("edit", item.id))
    }


    /**
     * Binds rows straight from the fragment's data list, so every change to data must be followed
     * by a notify call on this adapter.
     */
    inner class CountDownRecyclerViewAdapter : RecyclerView.Adapter<InnerViewHolder>() {

        /**
         * Caches one ColorDrawable per color string for the adapter's lifetime, so rebinding does
         * not parse the same color again.
         */
        private val colorDrawMap: MutableMap<String, ColorDrawable>

        init {
            // Stable ids come from the step id in getItemId, so ids must be unique across the
            // list.
            setHasStableIds(true)

            colorDrawMap = mutableMapOf()
        }

        override fun getItemCount(): Int {
            return data.size
        }

        private fun getValueAt(position: Int): CountDownItemShow {
            return data[position]
        }

        override fun getItemId(position: Int): Long {
            return getValueAt(position).id
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.list_item_count_down, parent, false)
            return InnerViewHolder(view)
        }


        override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
            val item = getValueAt(position)
            holder.title.text = item.title
            holder.startDate.text = item.startDateShow
            holder.endDate.loadEndDate(item.endDateShow)
            holder.desc.loadDesc(item.desc)
            holder.diff.text = item.diff.toString()
            holder.countDownIcon.loadIcon(
                holder.repeatIcon,
                holder.countDownGap,
                item.repeat,
                item.afterToday,
                item.gap
            )
            holder.countDownReminder.loadReminder(item.reminder)
            // Calls the two-argument member extension defined below.
            holder.image.loadImage(item.color, item.image)
            holder.parentLayout.setOnClickListener {
                // adapterPosition is read when the row is clicked, not when it is bound, so the
                // position stays current after drags move the row.
                clickItem(holder.adapterPosition, holder.diff)
            }
        }

        private fun TextView.loadEndDate(endDateShow: String) {
            if (endDateShow.isBlank()) {
                this.gone()
            } else {
                this.visible()
                text = endDateShow
            }
        }

        /**
         * Shows at most one of three markers, in priority order: the gap view, then the repeat
         * icon, then this countdown icon for entries after today. Otherwise all three are hidden.
         */
        private fun View.loadIcon(
            repeatIcon: View,
            gap: View,
            repeat: Boolean,
            afterToday: Boolean,
            gapExists: Boolean
        ) {
            if (gapExists) {
                this.gone()
                repeatIcon.gone()
                gap.visible()
            } else if (repeat) {
                this.gone()
                repeatIcon.visible()
                gap.gone()
            } else if (afterToday) {
                this.visible()
                repeatIcon.gone()
                gap.gone()
            } else {
                this.gone()
                repeatIcon.gone()
                gap.gone()
            }
        }

        private fun TextView.loadDesc(desc: String) {
            if (desc.isEmpty()) {
                this.gone()
            } else {
                this.visible()
                text = desc
            }
        }

        private fun View.loadReminder(reminder: Boolean) {
            if (reminder) {
                this.visible()
            } else {
                this.gone()
            }
        }

        /**
         * When both values are empty, the view is hidden but keeps its space. An image wins over a
         * color.
         */
        private fun ImageView.loadImage(color: String, image: String) {
            if (color.isEmpty() && image.isEmpty()) {
                this.invisible()
                return
            }
            if (image.isNotBlank()) {
                this.visible()
                // This call has one argument, so it resolves to the imported loadImage helper and
                // does not recurse into this extension.
                this.loadImage(image)
            } else if (color.isNotBlank()) {
                this.visible()
                val colorDrawable = queryDrawable(color)
                Glide.with(context)
                    .load(colorDrawable)
                    .apply(ImageHelper.optionOfRoundCorner4)
                    .into(this)
            }
        }

        /**
         * Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
         * nothing here catches it.
         */
        private fun queryDrawable(colorStr: String): ColorDrawable {
            var colorDrawable: ColorDrawable? = colorDrawMap[colorStr]
            if (colorDrawable == null) {
                colorDrawable = ColorDrawable(Color.parseColor(colorStr))
                colorDrawMap[colorStr] = colorDrawable
            }
            return colorDrawable
        }
    }


    /**
     * Looks up every row view once at creation, so binding never searches the layout again.
     */
    class InnerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val parentLayout: View = view.findViewById(R.id.parentLayout)
        val desc: TextView = view.findViewById(R.id.desc)
        val startDate: TextView = view.findViewById(R.id.startDate)
        val endDate: TextView = view.findViewById(R.id.endDate)
        val diff: TextView = view.findViewById(R.id.diff)
        val image: ImageView = view.findViewById(R.id.image)
        val countDownIcon: View = view.findViewById(R.id.countDownIcon)
        val repeatIcon: View = view.findViewById(R.id.repeatIcon)
        val countDownGap: View = view.findViewById(R.id.countDownGap)
        val countDownReminder: View = view.findViewById(R.id.countDownReminder)
    }
}
