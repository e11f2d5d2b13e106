/*
 * Lists the money steps of one dream beneath a summary header. A ConcatAdapter joins the header
 * adapter and the step list adapter with isolated stable ids. loadData launches
 * MoneySummaryRefresher with this fragment, which gives it access to the fragment's lists, maps
 * and dates; nothing loads when dreamId is -1. Loads are triggered on the first onResume, by
 * onRefreshDataAndView, and by NewStepEvent and StepMoneyStepNewEvent. NianLongEvent types 160 and
 * 161 find a step by id in stepItems and then open the step screen or a delete confirmation.
 */
package app.money.ui

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.DialogOptionListener
import app.clock.edit.FilterCheckListener
import app.dream.ui3.BaseStepFragment
import calendar.range.AlertDialogBuilder
import app.core.showColorButtonsDialog
import com.google.android.material.button.MaterialButtonToggleGroup
import java.math.BigDecimal
import kotlinx.coroutines.launch
import nian.so.event.NewStepEvent
import nian.so.event.NianLongEvent
import nian.so.event.StepMoneyStepNewEvent
import nian.so.helper.toNewMoneyStep
import nian.so.money.MoneySummaryShowItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.Year
import org.threeten.bp.YearMonth

class StepMoneyFragment :
    BaseStepFragment() {

    val total = BigDecimal(0.0)

    val stepItems = ArrayList<CartonItem>()
    val calendarItems = ArrayList<MoneySummaryShowItem>()

    val contentAdapter by lazy {
        // Created on first access, which in practice happens in onViewCreated when the
        // ConcatAdapter is built.
        StepListAdapter(requireActivity())
    }

    val titleAdapter by lazy {
        // Reads calendarItems by reference, so filling that list is how header content changes.
        MoneySummaryAdapter(this, calendarItems) { }
    }

    var needsReload = false
    /**
     * Starts true so the first onResume loads exactly once; later loads come from events or
     * onRefreshDataAndView.
     */
    var needsRefresh = true // 是否要刷新？首次进入时刷新

    var viewMode: Int = 1
    var showAll: Boolean = true

    val dreamId by lazy {
        // Read once from the arguments and then fixed; -1 when absent, which makes loadData return
        // early.
        arguments?.getLong("dreamId", -1L) ?: -1L
    }

    var startDate = LocalDate.now()
    var startMonth = YearMonth.now()

    // amounts keyed by day, month and year offsets from startDate / startMonth
    val stepsByDate = HashMap<Int, BigDecimal>()
    val moneyByDate = HashMap<Int, BigDecimal>()
    val tagsByDate = HashMap<Int, BigDecimal>()

    val moneyItems = mutableListOf<Any>()

    val selectedIds = mutableSetOf<Int>()

    var currentMonth = YearMonth.now()
    var currentYear = Year.now()
    var selectedDate: LocalDate? = null
    var selectedMonth: YearMonth? = null
    var selectedYear: Year? = null

    fun loadData() {
        if (dreamId == -1L) {
            return
        }
        // Every call launches a separate refresh, because earlier ones are neither tracked nor
        // cancelled here.
        launch { MoneySummaryRefresher(this@StepMoneyFragment).refresh() }
    }

    override fun onRefreshDataAndView() {
        loadData()
    }

    override fun notifyStepDataSetChanged() {
        contentAdapter.notifyDataSetChanged()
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
        return inflater.inflate(R.layout.fragment_money_step, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewStepEvent) {
        loadData()
    }

    override fun onResume() {
        super.onResume()
        if (needsRefresh) {
            loadData()
            needsRefresh = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
        }

        val config = ConcatAdapter.Config.Builder()
            .setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS).build()
        recyclerView.adapter = ConcatAdapter(
            config,
            listOf(titleAdapter, contentAdapter)
        )

        // Filter toggle changes go to FilterCheckListener with index 3.
        requireView().findViewById<MaterialButtonToggleGroup>(R.id.toggleButton)
            .addOnButtonCheckedListener(FilterCheckListener(this, 3))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StepMoneyStepNewEvent) {
        loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianLongEvent) {

        when (event.type) {
            // If no loaded step has the event's id, the event is ignored. Otherwise the dream id,
            // the step's content type and the step id are passed to toNewMoneyStep.
            160 -> {

                val valueId = event.value

                val item = stepItems
                    .firstOrNull { check -> check.stepWithDream.step.id == valueId }
                    ?: return

                this.activity?.let {
                    it.toNewMoneyStep(
                        dreamId,
                        item.content.type,
                        item.stepWithDream.step.id
                    )
                }
            }
            // Finds the step the same way, then asks for confirmation. Only the positive button
            // acts, through DialogOptionListener with the item and index 4; cancel just closes the
            // dialog.
            161 -> {
                val valueId = event.value

                val item = stepItems
                    .firstOrNull { check -> check.stepWithDream.step.id == valueId }
                    ?: return

                AlertDialogBuilder(requireActivity(), R.style.AlertDialogTheme)
                    .setTitle("删除")
                    .setMessage("删除是永久性操作，无法撤销!")
                    .setPositiveButton("删除", DialogOptionListener(this, item, 4))
                    .setNegativeButton("取消", null)
                    .showColorButtonsDialog()
            }
        }
    }
}
