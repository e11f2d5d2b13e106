/*
 * Shows a bottom sheet with two horizontal lists for changing the clock summary filter: one of
 * types and one of dreams. A tap writes the choice into the shared ClockFilterScopeStore state. It
 * then posts a ClockScopeUpdateEvent on the default EventBus so subscribers can rebuild from the
 * store. Finally it redraws its own adapter so the new selection shows. The sheet's look comes
 * from overrides of BaseBottomSheetFragment.
 */
package nian.so.clock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nian.so.money.DreamRecyclerViewAdapter
import nian.so.money.DreamSelectShow
import nian.so.view.component.BaseBottomSheetFragment
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

class ClockSummaryBottomSheetFragment : BaseBottomSheetFragment() {

    private var typeRecyclerView: RecyclerView? = null
    private var typeAdapter: TypeRecyclerViewAdapter? = null

    private var dreamRecyclerView: RecyclerView? = null
    private var dreamAdapter: DreamRecyclerViewAdapter? = null

    private var type = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_clock_summary_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both lists are built before the refresh calls; in the reverse order the adapters would
        // still be null and the refreshes would do nothing.
        initYearRV(view)
        initDreamsRV(view)
        initYears()
        initDreams()
    }

    private fun initDreamsRV(view: View) {
        dreamRecyclerView = view.findViewById(R.id.dreamsRecyclerView)
        dreamRecyclerView?.apply {

            layoutManager = LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false)

            // The dream adapter shows this list, and each entry's selected flag is what clickDream
            // toggles.
            val data = ClockFilterScopeStore.queryDreams()

            dreamAdapter = DreamRecyclerViewAdapter(requireActivity(), data) { position, item ->
                clickDream(item)
            }
            adapter = dreamAdapter
        }
    }

    private fun initYearRV(view: View) {
        typeRecyclerView = view.findViewById(R.id.typeRecyclerView)
        typeRecyclerView?.apply {

            layoutManager = LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false)

            ClockFilterScopeStore.queryType()

            // Only the tapped position is used, and it is passed on as the new type.
            typeAdapter = TypeRecyclerViewAdapter(context) { position, item ->
                clickType(position)
            }
            adapter = typeAdapter
        }
    }

    /**
     * The store is updated before the event is posted, so subscribers that read the store see the
     * new type.
     */
    private fun clickType(position: Int) {
        ClockFilterScopeStore.updateType(position)
        EventBus.getDefault().post(ClockScopeUpdateEvent())
        typeAdapter?.notifyDataSetChanged()
    }

    private fun clickDream(item: DreamSelectShow) {
        // Entries are matched by dream id. return@forEach only ends the current lambda call, so
        // the loop goes on and every entry with that id is toggled.
        ClockFilterScopeStore.queryDreams().forEach {
            if (item.dream.id == it.dream.id) {
                it.selected = !it.selected
                return@forEach
            }
        }
        // The event is posted on every tap, whether or not a match was found.
        EventBus.getDefault().post(ClockScopeUpdateEvent())
        dreamAdapter?.notifyDataSetChanged()
    }

    private fun initYears() {
        typeAdapter?.notifyDataSetChanged()
    }

    private fun initDreams() {
        dreamAdapter?.notifyDataSetChanged()
    }

    override fun getCornerRadius(): Float {
        return resources.getDimension(R.dimen.dpOf16)
    }

    override fun getStatusBarColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.background)
    }

    override fun getBackgroundColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.card)
    }

    /**
     * getDimension returns pixels as a float, and toInt drops the fraction.
     */
    override fun getPeekHeight(): Int {
        return resources.getDimension(R.dimen.dpOf392).toInt()
    }
}
