/*
 * Shows tag statistics for one year in a single-column list. Setting up the view sets the title
 * from year, wires the previous and next buttons to YearNavListener, and attaches a
 * MultiTypeAdapter before the first loadStats call. loadStats runs loadTagUsage in a coroutine and
 * then refreshes the list. It uses the loading flag to skip calls made while a load is marked as
 * running.
 */
package app.dream.ui2

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.MultiTypeAdapter
import app.dream.ui3.NoOpStepListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.helper.dfYYYY
import org.threeten.bp.Year

class TagStatsFragment : NoOpStepListener() {
    /**
     * Starts at the current year, which updateTitle formats into the title.
     */
    var year: Year = Year.now()
    var loading = false
    val items = ArrayList<Any>()

    fun updateTitle() {
        val title = requireView().findViewById<TextView>(R.id.title)
        title.text = "标签统计-" + dfYYYY.format(year)
    }

    fun loadStats() {
        if (loading) return
        launch {
            loading = true
            loadTagUsage()
            val recyclerView: RecyclerView = requireView().findViewById(R.id.rv_stat)
            recyclerView.adapter?.notifyDataSetChanged()
            loading = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_tag_stat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view)
        updateTitle()

        requireView().findViewById<View>(R.id.btn_last).setOnClickListener(YearNavListener(this, 0))
        requireView().findViewById<View>(R.id.btn_next).setOnClickListener(YearNavListener(this, 1))

        val recyclerView: RecyclerView = requireView().findViewById(R.id.rv_stat)
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 1)
        // The adapter is set before loadStats, so the notify after loading has an adapter to
        // refresh.
        recyclerView.adapter = MultiTypeAdapter(this)
        
        loadStats()
    }
}
