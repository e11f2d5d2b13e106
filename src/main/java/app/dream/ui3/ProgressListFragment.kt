/*
 * Hosts the custom-style step list: it inflates fragment_progress_list, sets the app bar title,
 * and then launches setupRecyclerViewsJob in the fragment's coroutine scope to build the lists.
 */
package app.dream.ui3

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiTypeAdapter
import nian.so.helper.StepWithDream
import nian.so.view.StepStyleStore
import kotlinx.coroutines.launch

class ProgressListFragment : NoOpStepListener() {

    lateinit var adapter: MultiTypeAdapter

    lateinit var stepAdapter: StepItemAdapter

    var recyclerView: RecyclerView? = null

    var photoRecyclerView: RecyclerView? = null

    lateinit var store: StepStyleStore

    /**
     * store must be initialised and the host must be a StepBaseActivity; store.steps is cast to
     * ArrayList and throws ClassCastException if it is another list type.
     */
    fun createAdapter() = StepItemAdapter(requireActivity(), store.steps as ArrayList<StepWithDream>, multiPhotoParams, (requireActivity() as StepBaseActivity).textSize.toFloat(), (requireActivity() as StepBaseActivity).textSpacing.toFloat(), listener)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_progress_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "进展列表-自定义样式")
        launch {
            setupRecyclerViewsJob(this@ProgressListFragment, view)
        }
    }

}
