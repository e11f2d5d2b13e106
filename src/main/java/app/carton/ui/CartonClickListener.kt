/*
 * Click handler for the tag picker: `which` 0 dismisses it; any other value runs
 * `DataTransferJob.transfer` in the fragment's scope if some selected tag has `s` set, else shows
 * a toast.
 */
package app.carton.ui

import android.view.View
import kotlinx.coroutines.launch
import nian.so.App

class CartonClickListener(val fragment: TagPickerFragment, val which: Int): View.OnClickListener {
    override fun onClick(v: View?) {
        when (which) {
            0 -> fragment.dismiss()
            else -> {
                if (fragment.selectedTags.any { it.s }) {
                    fragment.launch { DataTransferJob(fragment).transfer() }
                } else {
                    App.toast("需选择一个分类", 0)
                }
            }
        }
    }
}
