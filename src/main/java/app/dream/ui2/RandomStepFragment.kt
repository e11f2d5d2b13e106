/*
 * Shows a randomly picked step together with its dream, in a list styled by the host activity's
 * text size and spacing. onViewCreated builds a StepItemAdapter over items and then calls
 * onRefreshDataAndView, which runs the query on the IO dispatcher and, once withContext returns,
 * swaps the result into items before notifying. Each refresh clears items first, and a null query
 * result adds nothing, which leaves the list empty.
 */
package app.dream.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.BaseStepFragment
import app.dream.ui3.DreamArchiveBase
import app.dream.ui3.StepItemAdapter
import nian.so.helper.StepWithDream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.queryRandomStep
import nian.so.model.wrapWithDream

class RandomStepFragment : BaseStepFragment() {

    val items = arrayListOf<Any>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_random_step, container, false)
        return view
    }

    override fun notifyStepDataSetChanged() {
        // The list is looked up again on each call, so this needs a live view; requireView throws
        // before onCreateView or after the view is destroyed.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
    }

    override fun onRefreshDataAndView() {
        launch {
            val picked = withContext(Dispatchers.IO) {
                arrayListOf<StepWithDream>().also { listOfNotNull(NianStore.getInstance().queryRandomStep()).wrapWithDream(it) }
            }
            items.clear()
            items.addAll(picked)
            notifyStepDataSetChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "随机进展")
        // The cast throws if the hosting activity is not a DreamArchiveBase.
        val host = requireActivity() as DreamArchiveBase
        // The page lists random steps (items) as step rows, with the host's text size and spacing.
        @Suppress("UNCHECKED_CAST")
        val adapter = StepItemAdapter(host, items as java.util.AbstractList<StepWithDream>, multiPhotoParams, host.textSize.toFloat(), host.textSpacing.toFloat(), listener)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.recyclerView).context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        onRefreshDataAndView()
    }
}
