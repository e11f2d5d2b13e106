/*
 * Backs SummaryAdapter.items, starting from an empty list; every assignment, even of an equal
 * list, triggers a full notifyDataSetChanged on that adapter.
 */
package app.clock.edit

import nian.so.clock.ClockSummaryItemShow
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ItemListObserver(private val adapter: SummaryAdapter) :
    ObservableProperty<List<ClockSummaryItemShow>>(emptyList()) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: List<ClockSummaryItemShow>,
        newValue: List<ClockSummaryItemShow>
    ) {
        adapter.notifyDataSetChanged()
    }
}
