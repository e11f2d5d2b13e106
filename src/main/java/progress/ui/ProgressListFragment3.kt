package progress.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.view.component.ScopedDialogFragment

class ProgressListFragment3 : ScopedDialogFragment() {

    val items: ArrayList<TagMenu2> = ArrayList()
    private val viewModel: ProgressViewModel by viewModels()
    private val itemMap = mutableMapOf<TagMenu2, Boolean>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_progress_list_3, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Cleared before rebinding because these fields outlive a recreated view and would
        // otherwise keep old rows.
        items.clear()
        itemMap.clear()
        requireView().findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = LinearLayoutManager(activity)
            adapter = TagAdapter(0, items, context){ _, _ -> }
        }
        view.findViewById<View>(R.id.add_progress).setOnClickListener {

        }
        // The notify comes only after the IO block has filled the list. Each progress becomes a
        // TagMenu2 with null as its first argument.
        launch {

            withContext(Dispatchers.IO) {
                items += viewModel.getVisibleProgressDreams().map { TagMenu2(null, it) }
            }
            requireView().findViewById<RecyclerView>(R.id.recycler_view).run {
                adapter?.notifyDataSetChanged()
            }
        }
    }
}
