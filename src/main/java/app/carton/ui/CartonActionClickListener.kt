/*
 * Turns a click on a carton item view into a CartonActionType chosen by type, then passes it with
 * the item to the handler held in the adapter's extra field.
 */
package app.carton.ui

import app.adapter.MultiTypeAdapter

import android.view.View
import nian.so.carton.ItemOfCartonShow

class CartonActionClickListener(val adapter: MultiTypeAdapter, val show: ItemOfCartonShow, val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Types 1 and 2 both give DetailDate; any type above 4 or below 0 gives OpenLink3.
        val action = when (type) {
            0 -> CartonActionType.Edit
            1 -> CartonActionType.DetailDate
            2 -> CartonActionType.DetailDate
            3 -> CartonActionType.OpenLink1
            4 -> CartonActionType.OpenLink2
            else -> CartonActionType.OpenLink3
        }
        (adapter.extra as ItemActionHandler).invoke(action, show)
    }
}
