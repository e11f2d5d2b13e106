/*
 * Click handler whose action code picks one of three responses: open the dream's image, show a
 * dream info bottom sheet, or launch a job that scrolls to insertPosition.
 */
package app.dream.ui3

import kotlinx.coroutines.launch
import android.os.Bundle
import android.view.View
import nian.so.helper.toImageSingle
import nian.so.view.DreamStepsOfTodoActivity
import nian.so.view.component.BelmeTraFragment

class TodoActivityClickListener(
    val action: Int,
    val targetView: DreamStepsOfTodoActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        when(action) {
            0 -> {
                // A null dream or image becomes an empty string, so the image viewer opens only
                // for a non-blank value.
                val image = targetView.dream?.image ?: ""
                if (!image.isBlank()) {
                    targetView.toImageSingle(image)
                }
            }

            1 -> {
                val showBottomDreamInfoFragment =
                    BelmeTraFragment()

                val args = Bundle()
                // When dreamId is null, the bottom sheet receives -1.
                args.putLong("dreamId", targetView.dreamId ?: -1L)
                showBottomDreamInfoFragment.arguments = args
                showBottomDreamInfoFragment.show(
                    targetView.supportFragmentManager,
                    "BottomDreamInfoFragment"
                )
            }

            else -> {
                val index = targetView.insertPosition
                val scrollJob = ScrollToStepJob(targetView, index, null)
                targetView.launch { scrollJob.run() }
            }
        }
    }
}
