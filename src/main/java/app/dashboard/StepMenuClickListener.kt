/*
 * Click handler for StepEditFragment's buttons that runs a MenuEventSender through
 * owner.runDelayed, passing 0 or 1 through and every other type as 2.
 */
package app.dashboard

import android.view.View

class StepMenuClickListener(private val owner: StepEditFragment, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> owner.runDelayed(MenuEventSender(owner, 0))
            1 -> owner.runDelayed(MenuEventSender(owner, 1))
            else -> owner.runDelayed(MenuEventSender(owner, 2))
        }
    }
}
