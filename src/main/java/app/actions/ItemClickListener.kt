/*
 * Toggles the selection of one row when tapped. Action 0 flips a dream in selectedItems, any other
 * value flips a chat line in chatItems, and then that list is redrawn.
 */
package app.actions

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

internal class ItemClickListener(private val owner: ChatSelectFragment, private val position: Int, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val dreamItems = owner.selectedItems
                // position is the one captured at bind time. The redraw rebinds every row with
                // fresh listeners.
                dreamItems[position].selected = !dreamItems[position].selected
                // Dream rows live in dream_horizontal_view, while chat rows live in stepList.
                owner.requireView().findViewById<RecyclerView>(R.id.dream_horizontal_view).adapter?.notifyDataSetChanged()
            }
            else -> {
                val chatItems = owner.chatItems
                chatItems[position].selected = !chatItems[position].selected
                owner.stepList.adapter?.notifyDataSetChanged()
            }
        }
    }
}
