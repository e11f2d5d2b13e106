/*
 * Forwards a click on a price row to the fragment's popItem, with the row's adapter position read
 * at click time and the clicked view.
 */
package nian.so.tools

import android.view.View

class AddPriceItemClickListener(
        private val fragment: AddPriceFragment,
        private val holder: AddPriceFragment.ItemRecyclerViewAdapter.ViewHolderPriceItem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.popItem(holder.adapterPosition, v!!)
    }

}
