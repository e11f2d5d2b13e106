/*
 * Click handler shared by the step detail views: kind 0 opens a reply to the loaded step and
 * closes the dialog, and any other kind copies the step to the clipboard; both do nothing without
 * a step.
 */
package app.fragment

import android.view.View
import nian.so.helper.copyTextToClipboard
import nian.so.helper.toReply
import app.util2.AppLogHelper

internal class FragmentClickListener(val fragment: StepDetailFragment2, val kind : Int): View.OnClickListener {
    override fun onClick(view: View?) {
                when(kind) {
            0 -> {
                // step may be null if it is no longer available.
                val step = fragment.step ?: return
                fragment.activity?.toReply(step, "", true)
                fragment.dismiss()
            }
            else -> {
                if (fragment.step != null) AppLogHelper.app.copyTextToClipboard(fragment.step!!)
            }
        }
    }
}
