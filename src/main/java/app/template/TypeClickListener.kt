/*
 * Forwards a click on a template row to the owner's listener, passing the item and an action code
 * taken from index.
 */
package app.template

import android.view.View
import app.adapter.MultiTypeAdapter2

/**
 * owner.listener is the TwoArgFunction that TemplateListFragment2 hands to the adapter.
 */
class TypeClickListener(val owner: MultiTypeAdapter2, val item: TemplateShow, val index: Int): View.OnClickListener {
    
    override fun onClick(v: View?) {
        // Indexes 0 and 1 pass through unchanged; any other index, for example 4, is sent as 2.
        when(index) {
            0 -> {
                (owner.listener as callbacks.TwoArgFunction).invoke(item, 0)
            }
            1 -> {
                (owner.listener as callbacks.TwoArgFunction).invoke(item, 1)
            }
            else -> {
                (owner.listener as callbacks.TwoArgFunction).invoke(item, 2)
            }
        }
    }
}
