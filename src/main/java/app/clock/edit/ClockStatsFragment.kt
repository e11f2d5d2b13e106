/*
 * Shows a dream's clock time totals as a list. loadStats launches a ClockStatsRefresh, which runs
 * ClockStatsLoader off the main thread to fill this fragment's fields and then copies items into
 * the adapter. The loading flag keeps runs from overlapping. Tag events toggle tagFilter and
 * reload, and mode picks how the loader groups the totals.
 */
package app.clock.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.NoOpStepListener
import app.adapter.ClickDispatcher
import com.google.android.material.button.MaterialButtonToggleGroup
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.clock.ClockTimeShowItem
import nian.so.clock.StepClockTime
import nian.so.event.NianStringEvent
import nian.so.habit.DreamMenu
import nian.so.model.Dream
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

class ClockStatsFragment : NoOpStepListener() {

    /**
     * Read once from the arguments. It is -1 when absent, which makes every loadStats call return
     * at once.
     */
    val dreamId: Long by lazy {
        arguments?.getLong("dreamId") ?: -1L
    }
    lateinit var dream: Dream
    lateinit var dreamMenu: DreamMenu
    var mode = 0
    /**
     * Set by loadStats and cleared by ClockStatsRefresh. While it is true, further loadStats calls
     * are dropped, not queued, so a tag change made during a load does not start a second run.
     */
    var loading = false
    /**
     * Blank means no tag filtering; otherwise only records whose tags contain this value are
     * summed.
     */
    var tagFilter = ""

    /**
     * stepTimes and the date sets are cleared and rebuilt by each ClockStatsLoader.load call;
     * items is replaced inside each mode branch.
     */
    val stepTimes = arrayListOf<StepClockTime>()
    val years = linkedSetOf<Int>()
    val days = linkedSetOf<LocalDate>()
    val months = linkedSetOf<YearMonth>()
    val dayCache = hashMapOf<LocalDate, Long>()
    val monthCache = hashMapOf<YearMonth, Long>()
    val yearCache = hashMapOf<Int, Long>()
    val items = arrayListOf<ClockTimeShowItem>()

    /**
     * Looked up on every access, so it throws if the fragment has no view yet.
     */
    val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.id_573)

    fun loadStats(anim: Boolean) {
        if (dreamId < 0) return
        if (loading) return

        loading = true
        launch {
            ClockStatsRefresh(this@ClockStatsFragment, anim).run()
        }
    }

    // 点击条目暂无操作
    fun clickItem(item: ClockTimeShowItem) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.clock_stats_fragment_c7, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianStringEvent) {
        // Type 119 carries a tag. Picking the tag that is already active clears the filter and
        // puts back the placeholder label; any other tag becomes the filter and is shown.
        if (event.type == 119) {
            requireView().findViewById<TextView>(R.id.clockStatsFragment_6ec).text = if (tagFilter != event.value) {
                tagFilter = event.value
                tagFilter
            } else {
                tagFilter = ""
                "选择标签"
            }
            loadStats(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<MaterialButtonToggleGroup>(R.id.toggleGroup).addOnButtonCheckedListener(FilterCheckListener(this, 0))
        requireView().findViewById<View>(R.id.clockStatsFragment_6ec).setOnClickListener(ClickDispatcher(8, this))
        loadStats(true)
    }
}
