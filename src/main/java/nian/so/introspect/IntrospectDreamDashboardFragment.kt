/*
 * Shows a dashboard for one dream: a seven-column month grid and three step statistics, all read
 * from an IntrospectVM shared with the host activity. newInstance stores the dream id in the
 * arguments, and search is the only action that reads it. LiveData observers tied to the view
 * lifecycle copy values into the views. Grid taps and the arrow buttons call back into the view
 * model to change the selected date or month.
 */
package nian.so.introspect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nian.so.App
import nian.so.helper.DreamStore
import nian.so.helper.dfYYYY_MM
import nian.so.helper.queryDark
import nian.so.helper.toNewToolDream
import nian.so.helper.toSearch
import nian.so.helper.ThemeStore
import nian.so.view.BaseFragment
import nian.so.view.BaseImplActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import sa.nian.so.R

class IntrospectDreamDashboardFragment : BaseFragment() {

    /**
     * If arguments is null the id becomes -1, but a bundle without the key gives getLong's default
     * of 0.
     */
    private val dreamId by lazy { arguments?.getLong("dreamId") ?: -1L }

    private val vm: IntrospectVM by activityViewModels()

    /**
     * Each getter looks the view up again on every access and throws before onCreateView or after
     * the view is destroyed, since it goes through requireView.
     */
    private val recyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)
    private val stepCount get() = requireView().findViewById<TextView>(R.id.stepCount)
    private val stepContentLength get() = requireView().findViewById<TextView>(R.id.stepContentLength)
    private val stepLinkDay get() = requireView().findViewById<TextView>(R.id.stepLinkDay)
    private val monthTitle get() = requireView().findViewById<TextView>(R.id.monthTitle)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.introspect_dashboard, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initRecyclerView()

        // The grid is only redrawn once the dream and its id are set. A month emitted earlier is
        // skipped until the next emission. Dreams missing from the color map use the theme accent.
        vm.month.observe(viewLifecycleOwner) {
            if (vm.dream != null && vm.dream?.id != null) {
                val color = DreamStore.dreamColors[vm.dream!!.id!!] ?: ThemeStore.getStoreAccentColor()

                // The title comes from currentMonth, formatted from its first day, not from the
                // emitted list.
                monthTitle.text = dfYYYY_MM.format(vm.currentMonth.atDay(1))
                (recyclerView.adapter as DashboardItemRecyclerViewAdapter).updateList(it, color)
            }
        }
        vm.stepCount.observe(viewLifecycleOwner) { stepCount.text = it.toString() }
        vm.stepContentLength.observe(viewLifecycleOwner) { stepContentLength.text = it.toString() }
        vm.stepLinkDay.observe(viewLifecycleOwner) { stepLinkDay.text = it.toString() }

        view.apply {
            // Does nothing until vm.dream and its id are loaded.
            findViewById<View>(R.id.dreamEdit).setOnClickListener { vm.dream?.id?.let { requireActivity().toNewToolDream(it, "introspect") } }
            // A locked dream only gets a toast. Otherwise the host activity handles locking, so it
            // must be a BaseImplActivity or the cast throws.
            findViewById<View>(R.id.dreamLock).setOnClickListener {
                vm.dream?.let { dream ->
                    if (dream.lock) {
                        App.toast("该记本已归档")
                    } else {
                        (requireActivity() as BaseImplActivity).dreamLock(requireActivity(), dream.lock, dream)
                    }
                }
            }
            findViewById<View>(R.id.dreamDelete).setOnClickListener { vm.dream?.let { deleteDream(it) } }
            findViewById<View>(R.id.dreamSearch).setOnClickListener { getActivity()?.toSearch(dreamId) }
            findViewById<View>(R.id.dateLeft).setOnClickListener { vm.monthLeft() }
            findViewById<View>(R.id.dateRight).setOnClickListener { vm.monthRight() }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: IntrospectEvent) {
        when (event.type) {
        }
    }

    private var isFirstLoad = true
    /**
     * The flag keeps loadData to the first resume of this instance, so returning from another
     * screen does not reload.
     */
    override fun onResume() {
        super.onResume()
        if (isFirstLoad) {
            isFirstLoad = false
            loadData()
        }
    }

    private fun initRecyclerView() {
        recyclerView.apply {
            // Seven columns give each row seven day cells, like one week.
            layoutManager = GridLayoutManager(context, 7)
            requireContext().queryDark()
            adapter = DashboardItemRecyclerViewAdapter(context, this@IntrospectDreamDashboardFragment::click)
        }
    }

    /**
     * Tapping the date that is already selected does nothing, so the toast is not repeated.
     */
    private fun click(date: LocalDate) {
        if (vm.date.value != date) {
            vm.updateDate(date)
            App.toast("已切换日期")
        }
    }

    private fun loadData() {}

    override fun notifyStepDataSetChanged() {
    }

    override fun onRefreshDataAndView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, so events are also delivered while the
        // view is destroyed.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {

        /**
         * For example, newInstance(5) puts 5 under "dreamId", which the lazy dreamId reads back on
         * first use.
         */
        fun newInstance(dreamId: Long): IntrospectDreamDashboardFragment {
            return IntrospectDreamDashboardFragment().apply {
                arguments = Bundle().apply { putLong("dreamId", dreamId) }
            }
        }
    }

}
