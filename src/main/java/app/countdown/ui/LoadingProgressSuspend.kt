/*
 * Shows the progress bar while the fragment's steps are saved through its view model, then hides
 * it, refreshes the screen and rebinds every row.
 */
package app.countdown.ui

import nian.so.base.gone
import nian.so.base.visible
import nian.so.R
import android.widget.ProgressBar

suspend fun loadingProgress(fragment: CountDownListFragment) {
    fragment.requireView().findViewById<ProgressBar>(R.id.loadingProgress).visible()
    fragment.viewModel.saveSteps(fragment.steps)
    fragment.requireView().findViewById<ProgressBar>(R.id.loadingProgress).gone()
    refreshUi(fragment)
    fragment.recyclerView.adapter?.notifyDataSetChanged()
}
