/*
 * Handles a click on a list item, with behaviour chosen by action. Action 0 treats the item as a
 * MoneyTag in MoneyTagManagerA and starts tag deletion, unless only one tag remains. Any other
 * action treats it as a DreamSelectShow in TagSelectFragment: it toggles selection on matching
 * entries of SearchHelper.dreams, redraws dreamList and posts SearchScopeUpdateEvent.
 */
package app.money.ui

import androidx.recyclerview.widget.RecyclerView
import app.tag.TagSelectFragment
import nian.so.R
import app.tag.SearchHelper
import app.util.showToast
import kotlinx.coroutines.launch
import nian.so.event.SearchScopeUpdateEvent
import nian.so.money.DreamSelectShow
import nian.so.money.MoneyTag
import nian.so.money.MoneyTagManagerA
import org.greenrobot.eventbus.EventBus

class TagItemAction(val action: Int, val reference: Any): Function2<Int, Any, Unit>{
    override fun invoke(index: Int, item: Any){
        when(action){
            0 -> {
                // These casts throw if the item or reference does not match the type that action
                // expects.
                item as MoneyTag
                val self = reference as MoneyTagManagerA
                if (self.items.size <= 1) {
                    showToast("至少保留一个标签")
                } else {
                    self.launch {
                        tagDeleteDialogCoroutine(self, item)
                    }
                }
            }
            else -> {
                reference as TagSelectFragment
                val selectable = item as DreamSelectShow
                // Every entry with the same dream id is toggled, so duplicate entries each flip.
                SearchHelper.dreams.forEach {
                    if (selectable.dream.id == it.dream.id) {
                        it.selected = !it.selected
                    }
                }
                reference.view?.findViewById<RecyclerView>(R.id.dreamList)?.adapter?.notifyDataSetChanged()
                EventBus.getDefault().post(SearchScopeUpdateEvent())
            }
        }
    }
}
