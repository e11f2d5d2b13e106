/*
 * Routes a click on a step row to the adapter's callbacks with the item's id: refType 0 calls
 * onDeleteClick and any other value calls onEditClick.
 */
package app.dashboard

import android.view.View
import nian.so.introspect.IntrospectItem

class IntrospectItemClickListener(
    private val adapter: IntrospectStepAdapter,
    private val item: IntrospectItem,
    private val refType: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (refType) {
            0 -> adapter.onDeleteClick.invoke(item.id)
            else -> adapter.onEditClick.invoke(item.id)
        }
    }

}
