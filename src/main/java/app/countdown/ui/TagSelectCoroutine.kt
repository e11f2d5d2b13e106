/*
 * Toggles the selected flag on every tag whose name matches the tapped one and waits 200 ms. It
 * then copies the fragment's tags into the adapter and redraws all rows. Last, it posts the names
 * of all selected tags on the default EventBus as NianDateDreamTagSelected.
 */
package app.countdown.ui

import org.greenrobot.eventbus.EventBus
import androidx.recyclerview.widget.RecyclerView
import app.tag.TagListAdapter
import kotlinx.coroutines.delay
import nian.so.R
import nian.so.event.NianDateDreamTagSelected
import nian.so.money.TagShow

suspend fun TagSelectCoroutine(fragment: TagPickerFragment, show: TagShow) {
    fragment.tags.forEach {
        if (it.name == show.name) {
            it.selected = !it.selected
        }
    }
    delay(200)
    val recyclerView = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerview)
    (recyclerView.adapter as TagListAdapter).let { adapter ->
        val items = ArrayList(fragment.tags)
        adapter.tags.clear()
        adapter.tags.addAll(items)
        adapter.notifyDataSetChanged()
    }
    EventBus.getDefault().post(NianDateDreamTagSelected(
        fragment.tags
            .filter { it.selected }
            .map { it.name }
            .toMutableList()
        )
    )
}
