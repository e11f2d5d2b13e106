package app.dream.ui3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.util.HashSet
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.NianInt2Event
import nian.so.helper.StepWithDream
import nian.so.helper.ThemeStore
import nian.so.helper.useDivide
import app.tag.SearchHelper
import app.util2.AppLogHelper
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate

/**
 * Lists steps with their dreams inside a StepBaseActivity. setItemChecked stores the filter type
 * and load-all flag, clears items and launches reloadSelectedJob with the current search keyword
 * and a new date set. addStep and onDataLoaded are static helpers that append one row and finish a
 * load. The adapter is built over the same items list, so any clear or add shows up after the next
 * notify. onRefreshDataAndView replays the last stored filter.
 */
class StepListFragment : BaseStepFragment(), StepListView {

    /**
     * Together with type (default 1), this is what onRefreshDataAndView reuses, even before any
     * setItemChecked call.
     */
    private var loadAll = false

    var adapter: StepItemAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var recyclerView: RecyclerView? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    val items = ArrayList<StepWithDream>()
    private var type = 1


    override fun setItemChecked(checkFavorite: Int, all: Boolean) {
        // Short-circuit order matters: requireActivity is reached only after isAdded passes, so it
        // cannot throw for a detached fragment.
        if (!isAdded || isRemoving || isDetached || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return
        }
        val keyword = SearchHelper.keyword
        adapter?.updateKeywords(keyword)

        // The adapter is not notified of this clear here; onDataLoaded notifies it at the end of a
        // load.
        items.clear()
        // localDate set
        val localDateSet = HashSet<LocalDate>()
        type = checkFavorite
        loadAll = all


        // A new date set per load makes isFirst marking start over for every reload.
        launch { reloadSelectedJob(keyword, all, localDateSet, checkFavorite) }
    }

    override fun getSelectedCount(): Int {
        return items.size
    }

    /**
     * Clears the search keyword shared through SearchHelper, not just this adapter's highlight.
     */
    override fun notifyChanged() {
        items.clear()
        SearchHelper.keyword = ""
        adapter?.updateKeywords("")
        adapter?.notifyDataSetChanged()
    }

    override fun notifyStepDataSetChanged() {
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_step, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pull-to-refresh is disabled; the layout only shows a spinner, which onDataLoaded stops.
        swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh_layout)?.apply {
            isEnabled = false
            setColorSchemeColors(ThemeStore.accentColor(context))
        }


        recyclerView = view.findViewById<RecyclerView>(R.id.gallery_recyclerview)
        // The !! throws if the layout has no gallery_recyclerview.
        layoutManager = LinearLayoutManager(recyclerView!!.context)

        // The casts throw ClassCastException if the host activity is not a StepBaseActivity.
        adapter = StepItemAdapter(
            requireActivity(),
            items,
            multiPhotoParams,
            (activity as StepBaseActivity).textSize.toFloat(),
            (activity as StepBaseActivity).textSpacing.toFloat(),
            listener
        ).apply {
            updateKeywords(SearchHelper.keyword)
            highlightEnabled = true
        }

        recyclerView?.layoutManager = layoutManager
        recyclerView?.useDivide()
        recyclerView?.adapter = adapter
    }

    override fun onRefreshDataAndView() {
        setItemChecked(type, loadAll)
    }

    companion object {
        @JvmStatic
        fun addStep(m: StepListFragment, stepWithDream: StepWithDream, dateSet: HashSet<LocalDate>) {
            val date = stepWithDream.date
            // Example: rows dated d1, d1, d2 get isFirst true, false, true; a date already in the
            // set is never first again, even after other dates.
            stepWithDream.isFirst = !dateSet.contains(date)
            dateSet.add(date)
            m.items.add(stepWithDream)
        }

        @JvmStatic
        fun onDataLoaded(m: StepListFragment) {
            // An empty result still posts the count and notifies the adapter, so the list is
            // cleared on screen.
            if (m.items.size == 0) {
                AppLogHelper.showToast(0, "nothing!")
            } else {
                AppLogHelper.showToast(0, "已更新")
            }

            // Posts the row count as the second value, for example NianInt2Event(0, 12) after
            // twelve rows.
            EventBus.getDefault().post(NianInt2Event(0, m.items.size))

            m.swipeRefreshLayout?.isRefreshing = false

            m.adapter?.notifyDataSetChanged()
        }
    }


}
