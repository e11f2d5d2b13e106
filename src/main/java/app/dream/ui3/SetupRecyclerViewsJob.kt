/*
 * Loads step styles on the IO dispatcher, then on the caller's context wires two lists into the
 * fragment. The first is a three-column grid backed by store.styles, and the second is a
 * single-column step list with dividers, using the fragment's createAdapter with clicks disabled.
 * The style load has to finish first because the grid adapter is built from store.styles.
 */
package app.dream.ui3

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiTypeAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.useDivide
import nian.so.view.StepStyleInfo

internal suspend fun setupRecyclerViewsJob(progressListFragment: ProgressListFragment, rootView: View) {
        withContext(Dispatchers.IO) {

            StepStyleLoader(progressListFragment).load()

        }

        progressListFragment.recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView) as RecyclerView
        // The cast throws if store.styles is not an ArrayList.
        progressListFragment.adapter = MultiTypeAdapter(progressListFragment.store.styles as ArrayList<StepStyleInfo>, progressListFragment)

        progressListFragment.recyclerView?.apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = progressListFragment.adapter
        }
        progressListFragment.adapter.notifyDataSetChanged()

        progressListFragment.photoRecyclerView = rootView.findViewById<RecyclerView>(R.id.photoRecyclerView)
        progressListFragment.stepAdapter = progressListFragment.createAdapter()
        // Clicks are turned off before the adapter is attached.
        progressListFragment.stepAdapter.clickEnabled = false
        progressListFragment.photoRecyclerView?.apply {
            // The layout manager takes its context from the style grid, so recyclerView has to be
            // assigned above first.
            layoutManager = LinearLayoutManager(progressListFragment.recyclerView?.context)
            adapter = progressListFragment.stepAdapter
        }
        progressListFragment.photoRecyclerView?.useDivide()
    }
