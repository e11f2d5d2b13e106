/*
 * Dialog with two horizontal lists that edit the clock filter scope. The rv_dream list uses a
 * DayCountAdapter whose SelectionHandler runs in mode 1 and sets the scope in days. The rv list
 * shows the store's dreams through a DreamListAdapter whose handler runs in mode 0 and toggles a
 * dream. The handlers refresh the public adapter fields after each change, so those fields must be
 * set here.
 */
package app.clock.edit

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.habit.ui.DreamListAdapter
import nian.so.view.component.ScopedDialogFragment
import nian.so.clock.ClockFilterScopeStore

class DreamSelectFragment : ScopedDialogFragment() {
    var tagAdapter: DreamListAdapter? = null
    var dreamAdapter: DayCountAdapter? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.i_dream_2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val dreamRecyclerView = view.findViewById<RecyclerView>(R.id.rv_dream)
        // Each list is wired only if its view is found; otherwise its adapter field stays null,
        // and the later ?. calls skip it.
        if (dreamRecyclerView != null) {
            dreamRecyclerView.layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            dreamAdapter =
                DayCountAdapter(dreamRecyclerView.context, SelectionHandler(this, mode = 1))
            dreamRecyclerView.adapter = dreamAdapter
        }

        val tagRecyclerView = view.findViewById<RecyclerView>(R.id.rv)
        if (tagRecyclerView != null) {
            tagRecyclerView.layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            val items = DreamListAdapter(
                requireActivity(),
                ArrayList(ClockFilterScopeStore.queryDreams()),
                SelectionHandler(this, mode = 0)
            )
            tagAdapter = items
            tagRecyclerView.adapter = tagAdapter
        }

        dreamAdapter?.notifyDataSetChanged()
        tagAdapter?.notifyDataSetChanged()
    }
}
