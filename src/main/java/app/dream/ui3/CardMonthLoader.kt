/*
 * Fills the month card screen: two IO passes prepare the adapter and its data, then, back on the
 * caller's context, the seven-column grid gets the adapter, a refresh and the click handlers.
 */
package app.dream.ui3

import androidx.recyclerview.widget.GridLayoutManager
import app.actions.ViewClickHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.view.CardMonthActivity

class CardMonthLoader(private val activity: CardMonthActivity) {
  suspend fun load() {
    withContext(Dispatchers.IO) { InitMonthAdapter(activity, null).invokeSuspend(Unit) }
    
    activity.emptyView.layoutManager = GridLayoutManager(activity, 7)
    withContext(Dispatchers.IO, nian.so.view.CardMonthLoader(activity))
    // hasLoaded is set only after both IO passes have finished.
    activity.hasLoaded = true
    activity.emptyView.adapter = activity.adapter
    activity.adapter?.notifyDataSetChanged()
    
    activity.titleView.setOnLongClickListener(ViewClickHandler(7, activity))
    activity.titleView.setOnClickListener(CardMonthClickListener(activity, 0))
    activity.contentView.setOnClickListener(CardMonthClickListener(activity, 1))
  }
}
