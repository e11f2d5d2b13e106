/*
 * Shows the steps held in StepViewHistory.steps in a vertical RecyclerView, with the R.id.view
 * view shown only when there are none. onViewCreated first attaches an adapter bound to the
 * fragment's own items list, then a coroutine refills that same list on the IO dispatcher and,
 * back in the coroutine's context, toggles the empty view and refreshes the whole adapter.
 */
package app.dream.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.NoOpStepListener
import app.dream.ui3.StepItemAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.useDivide
import nian.so.helper.gone
import nian.so.helper.visible
import nian.so.helper.StepWithDream
import app.dream.ui3.StepBaseActivity
import nian.so.view.component.WrapContentLinearLayoutManager

class HistoryFragment :

    NoOpStepListener() {

    private var adapter: StepItemAdapter? = null

    private val recyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_history, container, false)

    /**
     * Handed to the adapter as the same list object, so it is filled in place rather than
     * replaced.
     */
    private val items = arrayListOf<StepWithDream>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "进展浏览历史")
        recyclerView.layoutManager = WrapContentLinearLayoutManager(
            recyclerView.context,
            RecyclerView.VERTICAL,
            false
        )
        recyclerView.useDivide()
        // Text size and spacing come from the host activity; the cast throws if the activity is
        // not a StepBaseActivity.
        adapter = StepItemAdapter(
            requireActivity(),
            items,
            multiPhotoParams,
            (activity as StepBaseActivity).textSize.toFloat(),
            (activity as StepBaseActivity).textSpacing.toFloat(),
            listener
        )
        recyclerView.adapter = adapter

        launch {
            withContext(Dispatchers.IO) {
                items.clear()
                items.addAll(StepViewHistory.steps)
            }

            if (items.isEmpty()) {
                requireView().findViewById<View>(R.id.view).visible()
            } else {
                requireView().findViewById<View>(R.id.view).gone()
            }

            // A full refresh is needed because the list was cleared and refilled as a whole after
            // the adapter was attached.
            this@HistoryFragment.recyclerView.adapter?.notifyDataSetChanged()

        }
    }

}
