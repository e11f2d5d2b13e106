/*
 * Applies one observed value to the countdown list screen, casting it according to kind. Kind 0
 * sets the date range name title, and kind 1 sets the tag title. Kind 2 refills the adapter's
 * shared list. Any other kind parses a space-separated step string into the fragment's steps and
 * saves them.
 */
package app.countdown.ui

import nian.so.R
import android.widget.TextView
import kotlinx.coroutines.launch
import nian.so.date.CountDownItemShow
import nian.so.date.DateRange

// kind selects what the received value updates
class CountDownUiUpdater(
    val fragment: CountDownListFragment,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when (kind) {
            0 -> {
                // The casts are not checked against kind, so a value of the wrong type throws
                // ClassCastException.
                val range = data as DateRange
                val txt = range.name
                fragment.requireView().findViewById<TextView>(R.id.countDownTitle_2).text = txt
            }

            1 -> {
                val list = data as List<String>
                // An empty tag list shows a fixed label instead of a blank title.
                val txt = if (list.isEmpty()) {
                    "全部"
                } else {
                    list.joinToString(",")
                }
                fragment.requireView().findViewById<TextView>(R.id.countDownTitle_3).text = txt
            }

            2 -> {
                val list = data as List<CountDownItemShow>
                val adapter = fragment.recyclerView.adapter as CountDownRecyclerViewAdapter
                val items = adapter.items
                // Same refill as submitList, done inline on the adapter's list.
                items.clear()
                items.addAll(list)
                adapter.notifyDataSetChanged()
            }

            else -> {
                val txt = data as String
                fragment.steps.clear()
                if (!txt.isBlank()) {
                    // Empty pieces from repeated spaces are dropped. For example, "a  b" splits to
                    // ["a", "", "b"] and is kept as ["a", "b"].
                    val split = txt.split(" ")
                        .filter { it != "" }
                    fragment.steps.addAll(split)
                }
                // The save runs in a coroutine on the fragment's own scope.
                fragment.launch {
                    loadingProgress(fragment)
                }
            }

        }

    }

}
