/*
 * Shows the "count" argument as a clickable title above a one-column RecyclerView backed by
 * StepListAdapter. It logs that count from each lifecycle callback, so the argument is read in
 * onCreate and then reused. The two refresh hooks from the base class do nothing here.
 */
package app.dream.ui3

import nian.so.R
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber
import nian.so.tools.VersionAndroidItem

class CounterGridFragment : BaseStepFragment() {

    /**
     * Read on first access, which is the log in onCreate; requireArguments throws if the fragment
     * was built without arguments, and a missing key gives 0.
     */
    val count: Int by lazy { requireArguments().getInt("count") }
    /**
     * Generics are erased, so the cast only checks that the supplier returns a List; a wrong
     * element type surfaces only when an element is read.
     */
    @Suppress("UNCHECKED_CAST")
    val lazyDefault = lazy { DefaultValueSupplier.versionList() as List<VersionAndroidItem> }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d(count.toString())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.item_counter_grid, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.title).text = count.toString()
        // Every click on the title calls ActionClickListener with this fragment and mode 4.
        requireView().findViewById<TextView>(R.id.title).setOnClickListener(ActionClickListener(this, 4))

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // A span count of 1 makes the grid lay the items out as a single column.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 1)
        recyclerView.adapter = StepListAdapter(this)
    }

    override fun onResume() {
        super.onResume()
        Timber.d(count.toString())
    }

    override fun onPause() {
        super.onPause()
        Timber.d(count.toString())
    }

    override fun onStart() {
        super.onStart()
        Timber.d(count.toString())
    }

    override fun onStop() {
        super.onStop()
        Timber.d(count.toString())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.d(count.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d(count.toString())
    }

    override fun notifyStepDataSetChanged() {}

    override fun onRefreshDataAndView() {}
}
