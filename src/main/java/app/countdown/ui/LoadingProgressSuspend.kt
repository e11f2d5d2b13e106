package app.countdown.ui

import nian.so.R
import android.widget.ProgressBar
import com.bumptech.glide.e_2

/**
 * Saves steps between the two progress updates, then refreshes and rebinds all rows.
 */
suspend fun loadingProgress(fragment: CountDownListFragment) {
    e_2.Y(fragment.requireView().findViewById<ProgressBar>(R.id.loadingProgress))
    fragment.viewModel.saveSteps(fragment.steps)
    e_2.y(fragment.requireView().findViewById<ProgressBar>(R.id.loadingProgress))
    refreshUi(fragment)
    fragment.recyclerView.adapter?.notifyDataSetChanged()
}
