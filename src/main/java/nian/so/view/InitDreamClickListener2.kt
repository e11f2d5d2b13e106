/*
 * Forwards every click on the attached view to NotifyA.clickDreamSelected, passing the view.
 */
package nian.so.view

import android.view.View

internal class InitDreamClickListener2(private val notify: NotifyA) : View.OnClickListener {
    override fun onClick(view: View) {
        notify.clickDreamSelected(view)
    }
}
