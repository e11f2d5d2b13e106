/*
 * Shows a calendar of one money tag's daily totals across the selected dreams, from January 2020
 * to the current month. The tag and the first dream id come from the arguments. ReloadStatsTask
 * fills items and dailyTotals, and CalendarAdapter is given this fragment as its owner. The menu
 * opens a dream chooser with dreamsType 12, and the DreamMultiSelectedEvent it sends back over
 * EventBus replaces dreamIds and reloads.
 */
package app.money.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.DreamsListFragment
import app.dream.ui3.NoOpStepListener
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.DreamMultiSelectedEvent
import nian.so.helper.ThemeStore
import nian.so.money.MoneyTagCalendarItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import java.math.BigDecimal

class TagStatsFragment : NoOpStepListener() {

    val items = ArrayList<MoneyTagCalendarItem>()

    val startMonth = YearMonth.of(2020, 1)
    /**
     * This is two days before startMonth begins, and dailyTotals keys are day offsets from it, so
     * 2020-01-01 is key 2.
     */
    val startDate = LocalDate.of(2019, 12, 30)
    /**
     * This is fixed when the fragment is created, so the calendar ends at that month.
     */
    val endMonth = YearMonth.now()

    /**
     * Keys are day offsets from startDate and values are signed sums. DailyTotalsLoader rewrites
     * it off the main thread.
     */
    val dailyTotals = HashMap<Int, BigDecimal>()

    /**
     * Set in onViewCreated before the first load. The loader matches it exactly against each
     * record's tags.
     */
    var tagName = ""

    /**
     * -1L is added when there are no arguments or when the chooser returns no ids.
     */
    val dreamIds = ArrayList<Long>()

    /**
     * The view is looked up on every access, and requireView throws once the fragment has no view.
     */
    val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.recycler_view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with unregister in onDestroy, so events reach this fragment
        // for its whole lifetime.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing tag argument falls back to this label, which then matches only records tagged
        // with it.
        val tag = arguments?.getString("tag") ?: "[无标签]"
        this.tagName = tag
        initAppbar(view, tag)
        setHasOptionsMenu(true)

        val dreamId = arguments?.getLong("dreamId") ?: -1L
        dreamIds.add(dreamId)

        recyclerView.apply {
            layoutManager = GridLayoutManager(context, 1)

            adapter = CalendarAdapter(owner = this@TagStatsFragment, todayEnableColor = ThemeStore.storeAccentColor, todayDisableColor = ContextCompat.getColor(requireContext(), R.color.calendar_background))
        }

        // The first load starts after the adapter is set, so the refresh at the end of
        // ReloadStatsTask has an adapter to notify.
        launch { ReloadStatsTask(this@TagStatsFragment).run() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tag_stats_view, container, false)
        return view
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDreamSelectedEvent(event: DreamMultiSelectedEvent) {
        // 12 is the dreamsType this fragment passes to the dream chooser, so replies meant
        // for other screens are ignored.
        if (event.type != 12) {
            return
        }

        dreamIds.clear()

        if (event.dreamIds.isEmpty()) {
            // An empty selection falls back to -1L, as a missing argument does.
            dreamIds.add(-1L)
        } else {
            val longs = event.dreamIds
            dreamIds.addAll(longs)
        }

        launch { ReloadStatsTask(this@TagStatsFragment).run() }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                requireActivity().onBackPressed()
                true
            }
            R.id.menu_select_dream -> {
                val activity = requireActivity()
                val ids = dreamIds.toLongArray()
                val dialog = DreamsListFragment()
                val bundle = Bundle()
                bundle.putLongArray("ids", ids)
                // This value must match the check in onDreamSelectedEvent, or the reply is
                // ignored.
                bundle.putInt("dreamsType", 12)
                dialog.arguments = bundle
                dialog.show(activity.supportFragmentManager, "DreamMultipleChoiceDialog")
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
