/*
 * Loads a random step of the owner's dream on the IO dispatcher and, back on the caller's context,
 * shows one of two dialogs at random. If no step is found, neither dialog is shown. Both branches
 * remove any fragment with the same tag first, so repeated calls do not stack dialogs.
 */
package app.dream.ui

import belmetra.BelmeTraFragment4
import android.os.Bundle
import app.fragment.RandomImageFragment
import app.fragment.StepDetailFragment2
import nian.so.helper.removeFragmentByTag
import app.dream.ui3.StepBaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RandomStepDialogCoroutine(private val owner: BelmeTraFragment4) {

    suspend fun show() {
        val step = withContext(Dispatchers.IO) {
            RandomStepQuery(owner).query()
        }
        step?.let {
            // nextInt(1, 3) excludes 3, so it returns 1 or 2 with equal chance.
            when (kotlin.random.Random.nextInt(1, 3)) {
                1 -> {
                    owner.removeFragmentByTag("RandomStepDialog")
                    val activity = owner.requireActivity()
                    val stepId = it.id.toLong()
                    // The cast throws ClassCastException if the host activity is not a
                    // StepBaseActivity.
                    val lineSpace = (owner.requireActivity() as StepBaseActivity).textSpacing
                    val dialog = StepDetailFragment2()
                    val bundle = Bundle()
                    bundle.putLong("stepId", stepId)
                    bundle.putDouble("lineSpace", lineSpace)
                    dialog.arguments = bundle
                    // Showing is skipped while the activity is finishing or destroyed, which would
                    // otherwise make the fragment transaction fail.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        dialog.show(activity.supportFragmentManager, "RandomStepDialog")
                    }
                }
                2 -> {
                    owner.removeFragmentByTag("RandomCreateOldSepDialog")
                    val activity = owner.requireActivity()
                    // This branch does not use the fetched step and shows the image dialog
                    // directly.
                    RandomImageFragment().show(activity.supportFragmentManager, "RandomCreateOldSepDialog")
                }
            }
        }
    }
}
