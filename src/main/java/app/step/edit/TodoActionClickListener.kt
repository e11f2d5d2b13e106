/*
 * Turns a button's action code into an edit behavior: 0 is a delayed save and close, 1 saves and
 * closes right away, 2 closes without saving after a delay, and 3 dismisses at once. Any other
 * code pastes clipboard text into the editor.
 */
package app.step.edit

import android.view.View
import kotlinx.coroutines.launch
import nian.so.helper.getClipContent

class TodoActionClickListener(
    val fragment: StepEditFragment,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> fragment.launch { delayedSaveCoroutine(fragment) }
            1 -> fragment.launch { saveAndCloseCoroutine(fragment) }
            2 -> fragment.launch { delayedCloseCoroutine(fragment) }
            3 -> fragment.dismiss()
            else -> {
                fragment.requireContext().getClipContent()?.let {
                    // Blank or missing clipboard text leaves the editor unchanged.
                    if (!it.isBlank()) {
                        fragment.editText.setText(it)
                    }
                }
            }
        }
    }
}
