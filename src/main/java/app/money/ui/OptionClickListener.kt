package app.money.ui

import android.view.View

class OptionClickListener(
    private val owner: SaveWithoutCountAction,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Any code other than 0 or 1 is handled as option 2.
        when (action) {
            0 -> owner.runAction(OptionAction(owner, 0))
            1 -> owner.runAction(OptionAction(owner, 1))
            else -> owner.runAction(OptionAction(owner, 2))
        }

    }
}
