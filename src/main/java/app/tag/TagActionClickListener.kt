/*
 * Handles the bulk buttons of the tag select dialog. Action 0 clears the selected flag on every
 * shared dream, and action 1 sets it on every one. Any other value dismisses the owner. After
 * changing the flags, both bulk cases redraw the dream list and post a scope update event.
 */
package app.tag

import android.view.View
import nian.so.event.SearchScopeUpdateEvent
import org.greenrobot.eventbus.EventBus

class TagActionClickListener(private val owner: TagSelectFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                for (item in SearchHelper.dreams) {
                    item.selected = false
                }
                // Before the dialog's view exists the recycler is null, so only the flags change
                // and nothing is redrawn.
                owner.getDreamRecycler()?.adapter?.notifyDataSetChanged()
                EventBus.getDefault().post(SearchScopeUpdateEvent())
            }
            1 -> {
                for (item in SearchHelper.dreams) {
                    item.selected = true
                }
                owner.getDreamRecycler()?.adapter?.notifyDataSetChanged()
                EventBus.getDefault().post(SearchScopeUpdateEvent())
            }
            else -> owner.dismiss()
        }
    }
}
