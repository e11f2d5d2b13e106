/*
 * Shows Android releases in a list. The rows come lazily from DataSupplier and the dark setting
 * lazily from the context, and MixedItemAdapter is given this fragment itself rather than a list.
 */
package app.dream.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.NoOpStepListener
import nian.so.R
import nian.so.helper.queryDark
import nian.so.tools.VersionAndroidItem

/** Tool page androidVersion: the Android releases, the device's own one marked. */
class MilestoneFragment : NoOpStepListener() {

    /**
     * Built on first access and then kept. The cast is unchecked, so a wrong element type would
     * fail only when an item is read.
     */
    @Suppress("UNCHECKED_CAST")
    val headerItems: Lazy<List<VersionAndroidItem>> = lazy { DataSupplier(0, 0).invoke() as List<VersionAndroidItem> }

    // Whether the dark colours mark the device's release.
    val adapter: Lazy<Boolean> = lazy { requireContext().queryDark() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_milestone, container, false)
    }

    /**
     * The layout manager is set before the adapter, and both use the list's own context, which is
     * ready once the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "Android")
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = MixedItemAdapter(this)
    }
}
