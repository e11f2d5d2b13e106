/*
 * Shows a bottom sheet where the user picks years, months and "money" dreams to filter by.
 * onViewCreated attaches an adapter to each of three RecyclerViews, then starts one coroutine per
 * list that builds items off the main thread, marks them selected from FilterScopeStore, and
 * refills the field list on return. A tap flips one item's flag, writes the whole list back to
 * FilterScopeStore, posts a ScopeUpdateEvent and redraws that list. The three lists and their
 * adapters are shared between the loaders and the click handlers, and each list is refilled in
 * place rather than replaced.
 */
package nian.so.money

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.queryAllDreamByType
import nian.so.view.component.BaseBottomSheetFragment
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.Month
import org.threeten.bp.Year
import sa.nian.so.R

class MoneyBottomSheetFragment : BaseBottomSheetFragment() {

    /**
     * Set in onViewCreated and null until then; the init methods reach them only through safe
     * calls.
     */
    private var dreamRecyclerView: RecyclerView? = null
    private var yearRecyclerView: RecyclerView? = null
    private var monthRecyclerView: RecyclerView? = null

    /**
     * Kept so the async loaders and click handlers can ask for a redraw after changing the lists.
     */
    private var yearAdapter: YearRecyclerViewAdapter? = null
    private var monthAdapter: MonthRecyclerViewAdapter? = null
    private var dreamAdapter: DreamRecyclerViewAdapter? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base result is ignored; the returned view is always this sheet's own layout.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_money_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each adapter is attached before its loader starts, so the notify calls after loading
        // reach an adapter rather than a null field.
        initYearRV(view)
        initMonthRV(view)
        initDreamsRV(view)
        initYears()
        initMonths()
        initDreams()
    }

    private fun initDreamsRV(view: View) {
        dreamRecyclerView = view.findViewById(R.id.dreamsRecyclerView)
        dreamRecyclerView?.run {
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            // The callback ignores the position argument and passes only the tapped item.
            adapter = DreamRecyclerViewAdapter(requireActivity(), dreams) { _, item ->
                clickDream(item)
            }.also {
                dreamAdapter = it
            }
        }
    }

    private fun initYearRV(view: View) {
        yearRecyclerView = view.findViewById(R.id.yearRecyclerView)
        yearRecyclerView?.run {
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            adapter = YearRecyclerViewAdapter(context, years) { _, item -> clickYear(item) }.also {
                yearAdapter = it
            }
        }
    }

    private fun initMonthRV(view: View) {
        monthRecyclerView = view.findViewById(R.id.monthRecyclerView)
        monthRecyclerView?.run {
            // Six columns lay the twelve months out as two rows.
            layoutManager = GridLayoutManager(activity, 6)
            adapter = MonthRecyclerViewAdapter(context, months) { _, item -> clickMonth(item) }.also {
                monthAdapter = it
            }
        }
    }

    private fun clickMonth(item: MonthShow) {
        // Items are matched with ==, so every element equal to the tapped one flips its flag.
        this.months.forEach {
            if (item == it) {
                it.selected = !it.selected
            }
        }
        // The store is updated before the event is posted, so listeners reacting to it read the
        // new scope.
        FilterScopeStore.updateMonth(this.months)
        EventBus.getDefault().post(ScopeUpdateEvent())
        monthAdapter?.notifyDataSetChanged()
    }

    private fun clickYear(item: YearShow) {
        this.years.forEach {
            if (item == it) {
                it.selected = !it.selected
            }
        }
        FilterScopeStore.updateYear(this.years)
        EventBus.getDefault().post(ScopeUpdateEvent())
        yearAdapter?.notifyDataSetChanged()
    }

    private fun clickDream(item: DreamSelectShow) {
        this.dreams.forEach {
            // Dreams are matched by id rather than by equality.
            if (item.dream.id == it.dream.id) {
                it.selected = !it.selected
            }
        }
        FilterScopeStore.updateDreams(this.dreams)
        EventBus.getDefault().post(ScopeUpdateEvent())
        dreamAdapter?.notifyDataSetChanged()
    }

    /**
     * Initialised during construction, so it exists before onViewCreated uses it, even though it
     * is declared below.
     */
    private val years = mutableListOf<YearShow>()
    private fun initYears() {
        // The items are built off the main dispatcher; the list is refilled and the adapter
        // notified only after withContext returns.
        launch {
            val shown = withContext(Dispatchers.IO) {
                val loaded = mutableListOf<YearShow>()
                // Only these five years are listed, so a stored year outside them never shows as
                // selected.
                val yearInStorage = arrayOf(
                    Year.of(2020),
                    Year.of(2021),
                    Year.of(2022),
                    Year.of(2023),
                    Year.of(2024)
                )
                val yearsSelected = FilterScopeStore.queryYears()
                yearInStorage.forEach {
                    // If queryYears contains 2022, that YearShow is built with true and the other
                    // four with false.
                    loaded.add(YearShow(it, yearsSelected.contains(it.value)))
                }
                loaded
            }
            // Runs back on the launching context after the IO block; clearing first keeps a reload
            // from duplicating items.
            years.clear()
            years.addAll(shown)
            yearAdapter?.notifyDataSetChanged()
        }
    }

    private val months = mutableListOf<MonthShow>()
    private fun initMonths() {
        launch {
            val shown = withContext(Dispatchers.IO) {
                val loaded = mutableListOf<MonthShow>()
                val monthsInStorage = mutableListOf<Month>()
                // Month.of takes 1 through 12, giving January through December in order.
                for (i in 1..12) {
                    val month = Month.of(i)
                    monthsInStorage.add(month)
                }

                if (monthsInStorage.isNotEmpty()) {
                    monthsInStorage.forEach {
                        // The stored months are queried again for each of the twelve items;
                        // it.value is the month number 1 to 12.
                        val month = MonthShow(it, FilterScopeStore.queryMonths().contains(it.value))
                        loaded.add(month)
                    }
                }

                loaded
            }
            months.clear()
            months.addAll(shown)
            monthAdapter?.notifyDataSetChanged()
        }
    }

    private val dreams = mutableListOf<DreamSelectShow>()
    private fun initDreams() {
        launch {
            val shown = withContext(Dispatchers.IO) {
                val loaded = mutableListOf<DreamSelectShow>()
                val dreamsInStorage = NianStore.getInstance().queryAllDreamByType("money")
                // With no stored dreams the list stays empty and the stored selection is not read.
                if (dreamsInStorage.isNotEmpty()) {
                    val dreamsSelected = FilterScopeStore.queryDreams()
                    dreamsInStorage.forEach {
                        val dreamShow = DreamSelectShow(it, dreamsSelected.contains(it.id))
                        loaded.add(dreamShow)
                    }
                }
                loaded
            }
            dreams.clear()
            dreams.addAll(shown)
            dreamAdapter?.notifyDataSetChanged()
        }
    }

    override fun getCornerRadius(): Float {
        // getDimension returns pixels scaled for the screen density.
        return requireContext().resources.getDimension(R.dimen.dpOf16)
    }

    override fun getStatusBarColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.background)
    }

    override fun getBackgroundColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.card)
    }

    override fun getPeekHeight(): Int {
        // Converting to Int drops the fractional pixels.
        return requireContext().resources.getDimension(R.dimen.dpOf392).toInt()
    }

}
