/*
 * A dialog with selectable year, month, dream and scope lists plus a start and end date. It
 * subscribes to EventBus from onCreate until onDestroy, so TagUpdateScopeEvent can refresh the
 * scope list at any point in that span. onViewCreated wires four RecyclerViews to lists that are
 * owned here, starts three coroutines that fill them, and copies cached months and dates from
 * MonthYearCache into the views. Clicks go to ShowSelectAction and MoneyFilterClickListener
 * instances that are keyed by integer codes. The date labels open a MaterialDatePicker whose
 * result goes to DateSelectionListener.
 */
package app.money.ui

import nian.so.money.DreamSelectShow
import nian.so.money.MonthShow
import nian.so.money.TagShow
import nian.so.money.YearShow
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiTypeAdapter2
import app.carton.ui.DateSelectionListener
import app.habit.ui.DreamListAdapter
import com.google.android.material.datepicker.MaterialDatePicker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.event.TagUpdateScopeEvent
import nian.so.helper.dfYYYY_MM_DD_
import nian.so.helper.toEpochMilliUTC
import nian.so.view.component.ScopedDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

class MoneyFilterFragment : ScopedDialogFragment() {

    var scopeAdapter: MultiTypeAdapter2? = null
    var recentAdapter: MultiTypeAdapter2? = null
    var gridAdapter: MultiTypeAdapter2? = null
    var chipAdapter: DreamListAdapter? = null
    /**
     * The adapters hold these list objects, so their contents are changed in place and the adapter
     * is notified afterwards.
     */
    val recentList = ArrayList<YearShow>()
    val gridList = ArrayList<MonthShow>()
    val chipList = ArrayList<DreamSelectShow>()
    val scopeList = ArrayList<TagShow>()

    /**
     * These keys are the fragment tags for the two pickers, and the same key is passed to
     * DateSelectionListener.
     */
    val dateStartKey = "dateStart"
    val dateEndKey = "dateEnd"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.layout_tag_stats_filter, container, false)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TagUpdateScopeEvent) {
        // Copies MonthYearCache.pendingMonths into the adapter's own list. The same refill runs at
        // the end of onViewCreated.
        scopeList.clear()
        scopeList.addAll(MonthYearCache.pendingMonths)
        scopeAdapter?.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The ?.let skips a list whose view is missing. The scope list below has no such check, so
        // R.id.recyclerViewScope must be in the layout.
        view.findViewById<RecyclerView>(R.id.recyclerViewRecently)?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            // Only this adapter gets the extra 0.toByte() argument.
            recentAdapter = MultiTypeAdapter2(
                recyclerView.context,
                recentList,
                ShowSelectAction(this, 3),
                0.toByte()
            )
            recyclerView.adapter = recentAdapter
        }

        view.findViewById<RecyclerView>(R.id.recyclerViewFilter)?.let { recyclerView ->
            recyclerView.layoutManager = GridLayoutManager(activity, 6)
            gridAdapter = MultiTypeAdapter2(
                recyclerView.context,
                gridList,
                ShowSelectAction(this, 1)
            )
            recyclerView.adapter = gridAdapter
        }

        view.findViewById<RecyclerView>(R.id.recyclerViewArchives)?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            chipAdapter = DreamListAdapter(
                requireActivity(),
                chipList,
                ShowSelectAction(this, 0)
            )
            recyclerView.adapter = chipAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerViewScope).run {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            scopeAdapter = MultiTypeAdapter2(
                context,
                scopeList,
                callbacks.TwoArgFunction { position, tag -> ShowSelectAction(this@MoneyFilterFragment, 2).invoke(position, tag) }
            )
            adapter = scopeAdapter
        }

        // YearLoader runs on IO, and the adapter is notified after load returns, back in the
        // launching context.
        launch {
            withContext(Dispatchers.IO) {
                YearLoader(this@MoneyFilterFragment).load()
            }
            recentAdapter?.notifyDataSetChanged()
        }

        // No dispatcher switch here, so any background work is up to MonthLoader.
        launch {
            MonthLoader(this@MoneyFilterFragment).load()
            gridAdapter?.notifyDataSetChanged()
        }

        // The three coroutines are not ordered relative to one another, so none may depend on
        // another having finished.
        launch {
            RefreshAdapterTask(this@MoneyFilterFragment).run()
        }

        // This runs synchronously, so cached months show before any coroutine completes.
        scopeList.clear()
        scopeList.addAll(MonthYearCache.pendingMonths)
        scopeAdapter?.notifyDataSetChanged()

        val start = MonthYearCache.startDate
        val end = MonthYearCache.endDate
        // A null cached date leaves its label text unchanged.
        if (start != null) {
            startDateView().text = start.format(dfYYYY_MM_DD_)
        }
        if (end != null) {
            endDateView().text = end.format(dfYYYY_MM_DD_)
        }

        // Listener codes: 0 is reset, 1 is confirm, 2 is filter-all, and 3 and 4 are the start and
        // end date labels.
        view.findViewById<View>(R.id.buttonReset).setOnClickListener(MoneyFilterClickListener(0, this))
        view.findViewById<View>(R.id.confirm).setOnClickListener(MoneyFilterClickListener(1, this))
        requireView().findViewById<TextView>(R.id.filter_all).setOnClickListener(MoneyFilterClickListener(2, this))
        startDateView().setOnClickListener(MoneyFilterClickListener(3, this))
        endDateView().setOnClickListener(MoneyFilterClickListener(4, this))
    }

    /**
     * Looked up on each call. requireView throws IllegalStateException once the view is gone.
     */
    fun endDateView() = requireView().findViewById<TextView>(R.id.text_end)
    fun startDateView() = requireView().findViewById<TextView>(R.id.text_start)

    fun showDatePicker(isStart: Boolean) {
        val localDate: LocalDate = if (isStart) {
            val text = startDateView().text.toString()
            // Placeholder text preselects today. Any other text goes to LocalDate.parse, which
            // accepts only ISO yyyy-MM-dd text and throws DateTimeParseException otherwise.
            if (text == "开始日期") LocalDate.now() else LocalDate.parse(text)
        } else {
            val text = endDateView().text.toString()
            if (text == "结束日期") LocalDate.now() else LocalDate.parse(text)
        }

        val key = if (isStart) dateStartKey else dateEndKey
        val datePicker = MaterialDatePicker.Builder.datePicker().apply {
            setTitleText("选择日期")
            // MaterialDatePicker takes its selection as epoch milliseconds, so the day at 23:00 is
            // converted through toEpochMilliUTC.
            setSelection(
                LocalDateTime.of(
                    localDate.year,
                    localDate.month.value, localDate.dayOfMonth, 23, 0
                ).toEpochMilliUTC()
            )
        }.build()
        // Adding the listener after show still works, because the positive button can only be
        // clicked later.
        datePicker.show(childFragmentManager, key)
        datePicker.addOnPositiveButtonClickListener(
            DateSelectionListener(
                4,
                key,
                this
            )
        )
    }
}
