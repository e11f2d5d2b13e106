/*
 * Runs one DreamMergePartActivity.delete variant for the given type, whichever dialog button fired
 * it; only type 1 passes true, and every type other than 0 and 1 uses the last variant.
 */
package app.dream.ui3

import android.content.DialogInterface
import nian.so.view.DreamMergePartActivity
import nian.so.view.StepSelected

class MergePartDialogClickListener(val activity: DreamMergePartActivity, val list: List<StepSelected>, val type: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            0 -> {
                DreamMergePartActivity.delete(activity, list, false, 6)
            }
            1 -> {
                DreamMergePartActivity.delete(activity, list, true, 2)
            }
            else -> {
                DreamMergePartActivity.delete(activity, list, false, 4)
            }
        }

    }

}
