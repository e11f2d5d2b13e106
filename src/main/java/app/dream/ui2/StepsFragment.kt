/*
 * Shows the steps that have audio. Once the view exists, it sets up a vertical list backed by a
 * MultiTypeAdapter over this fragment. It then launches AudioProgressUpdater, which fills items
 * off the main thread and toggles the empty message.
 */
package app.dream.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.MultiTypeAdapter
import app.dream.ui3.NoOpStepListener
import kotlinx.coroutines.launch
import nian.so.R

class StepsFragment : NoOpStepListener() {
    /**
     * Resolved through FragmentViewLazyInit on first access and then cached for the life of this
     * fragment instance.
     */
    val emptyView: TextView by lazy { FragmentViewLazyInit(this, 0).invoke() as TextView }
    val history = ArrayList<Any>()
    /**
     * Filled by loadAudioItems; whether it is empty decides if the empty message shows.
     */
    val items = ArrayList<Any>()
    val recyclerView: RecyclerView by lazy { FragmentViewLazyInit(this, 1).invoke() as RecyclerView }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.fragment_steps, viewGroup, false)
    }

    override fun onViewCreated(
        view: View,
        bundle: Bundle?
    ) {
        recyclerView.apply {
            layoutManager = LinearLayoutManager(getActivity())
            setAdapter(MultiTypeAdapter(24, this@StepsFragment))
        }
        // Launched after the adapter is set, so the updater's notifyDataSetChanged reaches the
        // adapter.
        launch { AudioProgressUpdater(this@StepsFragment).run() }
    }
}
