package app.actions

import android.view.View

class DialogButtonListener(
    val owner: ChatColorFragment,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Action 0 resets the colours. Actions 1 to 3 and every other value cover the four flag combinations,
        // so unknown actions behave like (false, true).
        if (action == 0) {
            ResetColorCoroutine(owner)
        } else if (action == 1) {
            owner.showColorPicker(true, false)
        } else if (action == 2) {
            owner.showColorPicker(false, false)
        } else if (action == 3) {
            owner.showColorPicker(true, true)
        } else {
            owner.showColorPicker(false, true)
        }
    }
}
