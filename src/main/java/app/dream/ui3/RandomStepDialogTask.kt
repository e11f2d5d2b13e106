/*
 * Fetches a random step on the IO dispatcher. If the host is still resumed and a step exists, it
 * shows either that step's detail dialog or the random image dialog. The step is fetched even when
 * the image dialog is picked.
 */
package app.dream.ui3

import android.os.Bundle
import app.fragment.RandomImageFragment
import app.fragment.StepDetailFragment2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.removeFragmentByTag
import nian.so.view.MainA

class RandomStepDialogTask(
    private val host: MainA
) {

    suspend fun run() {
        val randomStep = withContext(Dispatchers.IO) {
            FetchRandomStepTask().run()
        }
        if (!host.resumed || randomStep == null) return
        // One of the two dialogs is picked at random: 1 the random step, 2 the random old image.
        val showMode = (1..2).random()
        if (showMode == 1 && host.resumed) {
            host.removeFragmentByTag("RandomStepDialog")
            val stepId = randomStep.id.toLong()
            val lineSpace = host.textSpacing
            val dialog = StepDetailFragment2()
            // The step dialog gets the step id, plus the host's textSpacing as lineSpace.
            val bundle = Bundle()
            bundle.putLong("stepId", stepId)
            bundle.putDouble("lineSpace", lineSpace)
            dialog.arguments = bundle
            // show is skipped once the activity is finishing or destroyed; the image branch has no
            // such check.
            if (!host.isFinishing && !host.isDestroyed) {
                dialog.show(host.supportFragmentManager, "RandomStepDialog")
            }
            return
        }
        if (showMode == 2 && host.resumed) {
            host.removeFragmentByTag("RandomCreateOldSepDialog")
            RandomImageFragment().show(host.supportFragmentManager, "RandomCreateOldSepDialog")
        }
    }
}
