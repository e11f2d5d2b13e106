/*
 * Shows a list filled by loadVideoShows, which runs on the IO dispatcher. When loading finishes,
 * the fragment either shows a placeholder message or hides it and refreshes the list. The views
 * are reached through requireView getters, and onViewCreated installs the layout manager and
 * adapter before the load starts. The adapter is refreshed only after loading, so it sees the
 * complete data.
 */
package app.dream.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiTypeAdapter
import app.dream.ui3.NoOpStepListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R

class VideoProgressFragment : NoOpStepListener() {
    val items = mutableListOf<Any>()
    /**
     * Lookups call requireView, so they must not be touched before onCreateView has returned
     * a view.
     */
    private val recyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.video_list)
    private val placeholderView: TextView get() = requireView().findViewById<TextView>(R.id.video_placeholder)
    val videos = mutableListOf<Any>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_video_progress, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = MultiTypeAdapter(this)
        launch {
            // Only the loading runs on IO. The placeholder and notify calls after this block
            // resume in the scope of launch once the load returns.
            withContext(Dispatchers.IO) {
                loadVideoShows(this@VideoProgressFragment)
            }
            // The empty check reads videos rather than items, so the placeholder depends only on
            // the contents of videos after the load.
            if (videos.isEmpty()) {
                placeholderView.visibility = android.view.View.VISIBLE
                placeholderView.text = "暂无包含视频的进展"
            } else {
                placeholderView.visibility = android.view.View.GONE
            }
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }
}
