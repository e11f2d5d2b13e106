/*
 * Serves two roles. As a popup menu listener it acts on the row at pos for a countdown list, a tag
 * editor or a price list, chosen by kind. As an Rx Consumer it receives the buffered chat taps
 * from ChatTextAdapter. pos is fixed when the handler is built, and accept ignores kind and always
 * casts v to ChatTextAdapter.
 */
package app.actions

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import app.dream.ui2.toggleTrack
import app.dream.ui2.PriceListFragment
import app.dream.ui2.refreshAdapter
import app.tag.TagEditAdapter
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.date.CountDownItemShow
import nian.so.date.DeleteCountDownCoroutine
import app.countdown.ui.CountDownListFragment
import app.countdown.ui.CountDownRecyclerViewAdapter
import nian.so.helper.toToolCenter

class ResultMenuHandler(val pos: Int, val kind: Int, val v: Any?) : Consumer<Any>, PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (kind) {
            1 -> {
                val countDownListFragment = v as CountDownListFragment
                val itemId = item.itemId
                // The same ids mean different things per kind. In kind 1, R.id.resultAction_3c6 deletes and
                // R.id.resultAction_3ee edits. In kind 2 it is the reverse.
                if (itemId == R.id.resultAction_3c6) {
                    // The row is looked up in the adapter's items only when the menu item is
                    // chosen.
                    val countDownItemShow = (countDownListFragment.recyclerView.adapter as CountDownRecyclerViewAdapter).items[pos]
                    countDownListFragment.launch { DeleteCountDownCoroutine(countDownListFragment, countDownItemShow) }
                } else if (itemId == R.id.resultAction_3ee) {
                    val countDownItemShow = (countDownListFragment.recyclerView.adapter as CountDownRecyclerViewAdapter).items[pos]
                    countDownListFragment.requireActivity().toToolCenter("countdown_edit", countDownItemShow.id)
                }
            }
            2 -> {
                val adapter = (v as TagEditAdapter)
                val itemId = item.itemId
                if (itemId == R.id.resultAction_3c6) {
                    adapter.onEdit(pos)
                } else if (itemId == R.id.resultAction_3ee) {
                    adapter.onDelete(pos)
                }
            }
            else -> {
                // Every kind other than 1 and 2 lands here, so v must then be a PriceListFragment.
                val fragment = v as PriceListFragment
                val itemId = item.itemId
                if (itemId == R.id.resultAction_429) {
                    fragment.launch { fragment.toggleTrack(pos) }
                } else if (itemId == R.id.resultAction_3c6) {
                    fragment.launch { refreshAdapter(fragment, pos) }
                }
            }
        }
        // Reports the click as handled even when the id matches no branch.
        return true
    }

    override fun accept(t: Any) {
        val list = t as List<*>
        val chatTextAdapter = this.v as ChatTextAdapter
        // For example, a double tap fills the buffer with two clicks and calls
        // onSingleSelected(pos); a lone tap gives one and calls onNoneSelected.
        if (list.size > 1) {
            chatTextAdapter.onSingleSelected.invoke(this.pos)
        } else {
            chatTextAdapter.onNoneSelected.invoke()
        }
    }
}
