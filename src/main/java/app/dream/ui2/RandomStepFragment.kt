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
import nian.so.R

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

    }

    override fun onRefreshDataAndView() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "随机进展")
        // This cast requires the host activity to be a DreamArchiveBase. Any other host throws
        // ClassCastException here.
        val host = requireActivity() as DreamArchiveBase
        // The page lists random steps (items) as step rows, with the host's text size and spacing.
        @Suppress("UNCHECKED_CAST")
        val adapter = StepItemAdapter(host, items as java.util.AbstractList<StepWithDream>, multiPhotoParams, host.textSize.toFloat(), host.textSpacing.toFloat(), listener)
        // The layout must contain a RecyclerView with id recyclerView. It is looked up again on
        // each line.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.recyclerView).context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }
}
