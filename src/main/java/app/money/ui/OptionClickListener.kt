package app.money.ui

import android.view.View

class OptionClickListener(
    private val owner: StepDetailFragment2,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // 0 copies the note, 1 deletes and any other code edits; StepMenuActions numbers these 2, 1
        // and 0.
        when (action) {
            0 -> owner.runAction(StepMenuActions(owner, 2))
            1 -> owner.runAction(StepMenuActions(owner, 1))
            else -> owner.runAction(StepMenuActions(owner, 0))
        }

    }
}
