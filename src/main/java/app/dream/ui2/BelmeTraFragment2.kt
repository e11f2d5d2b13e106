package app.dream.ui2

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.MultiTypeAdapter
import app.dream.ui3.NoOpStepListener
import kotlinx.coroutines.launch
import nian.so.R

/**
 * The tags of one dream ("dreamId") with their number of uses, most used first, under the dream's
 * calendar; a click searches the dream for the tag (MultiTypeAdapter type 20).
 */
class BelmeTraFragment2 : NoOpStepListener() {
    val items = ArrayList<Any>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_steps, container, false)

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerStep)
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.adapter = MultiTypeAdapter(20, this)
        launch {
            StepLoader(this@BelmeTraFragment2, arguments?.getLong("dreamId") ?: -1L).load()
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }
}

/** The name that MultiTypeAdapter uses for this list. */
typealias TagUseFragment = BelmeTraFragment2
