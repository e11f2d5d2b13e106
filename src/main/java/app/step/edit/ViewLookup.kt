/*
 * Finds one view in the fragment's root by index: 0 is the delayed-save button, 1 the
 * save-and-close button, 2 the edit text, 3 the image view, and any other index the recycler view.
 */
package app.step.edit

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import nian.so.R

class ViewLookup(
    val fragment: StepEditFragment,
    val index: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        // requireView throws if the fragment's view does not exist yet or has been destroyed.
        return when (index) {
            0 -> fragment.requireView().findViewById<View>(R.id.btn_save_delayed)
            1 -> fragment.requireView().findViewById<View>(R.id.btn_save_and_close)
            2 -> fragment.requireView().findViewById<AppCompatEditText>(R.id.et_save)
            3 -> fragment.requireView().findViewById<View>(R.id.tiv_image)
            else -> fragment.requireView().findViewById<View>(R.id.recycler_view)
        }
    }
}
