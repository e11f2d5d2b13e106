/*
 * Sends a click on a link row to the adapter's delete callback when kind is 0, or else to its open
 * callback, passing the holder's current adapter position.
 */
package app.link.sort

import android.view.View

class HolderClickListener(private val adapter: StepLinkAdapter, private val holder: LinkViewHolder, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                adapter.onDeleteListener.invoke(holder.adapterPosition)
            }
            else -> {
                adapter.onOpenListener.invoke(holder.adapterPosition)
            }

        }

    }
}
