/*
 * Sends each click to NotifyA.clickDreamSelected with the clicked view as its argument.
 */
package nian.so.view

import android.view.View

internal class InitDreamClickListener3(private val notify: NotifyA) : View.OnClickListener {
    override fun onClick(view: View) {
        notify.clickDreamSelected(view)
    }
}
