/*
 * Shows one dream's money book as a list, where tapping a row that is not type 2 hides or shows
 * the type 2 rows of its year. refreshDreamBook reloads items through moneyReloadCoroutine.
 * filterItems then copies the rows to show into visibleItems, which the adapter has held since
 * onViewCreated. The reload runs from onResume only while reloadOnResume is true.
 */
package app.money.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButtonToggleGroup
import java.math.BigDecimal
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.money.MoneyBook
import nian.so.money.MoneyBookShowItem
import nian.so.money.MonthShow
import nian.so.money.TagShow
import app.clock.edit.FilterCheckListener
import nian.so.view.BaseDefaultFragment

class MoneyBookFragment : BaseDefaultFragment() {

    /**
     * Missing arguments or a missing key give -1, which refreshDreamBook treats as no dream.
     */
    val dreamId: Long by lazy { arguments?.getLong("dreamId", -1L) ?: -1L }
    @JvmField
    var reloadOnResume = true

    val items: ArrayList<MoneyBookShowItem> = ArrayList()
    @JvmField
    val visibleItems: ArrayList<MoneyBookShowItem> = ArrayList()
    @JvmField
    var pendingUpdate = false
    @JvmField
    val total = BigDecimal(0.0)
    @JvmField val hiddenYears = LinkedHashSet<Int>()

    val monthShows by lazy { ArrayList<MonthShow>() }
    val tagShows by lazy { ArrayList<TagShow>() }
    val selectedTags by lazy { LinkedHashSet<String>() }
    val selectedIds = LinkedHashSet<Long>()

    var mode = 1

    // The books that moneyStatsLoadCoroutine fills from the dream's money steps, and the years seen.
    val inBook = MoneyBook(1)
    val outBook = MoneyBook(0)
    val balanceBook = MoneyBook(2)
    val years = LinkedHashSet<Int>()
    var isSmoothScroll = false

    fun getRecyclerView(): RecyclerView {
        return requireView().findViewById(R.id.money_book_list)
    }

    fun refreshDreamBook() {
        if (dreamId == -1L) {
            return
        }
        // Stops when no dream has this id, so the list keeps its current rows.
        NianStore.getInstance().queryDreamById(dreamId) ?: return

        val adapter = getRecyclerView().adapter as MoneyBookAdapter
        adapter.mode = mode
        launch {
            val adapterX = getRecyclerView().adapter as MoneyBookAdapter
            // Filtering and the redraw wait for moneyReloadCoroutine to finish, so the adapter
            // sees the reloaded items.
            moneyReloadCoroutine(this@MoneyBookFragment)
            filterItems()

            adapterX.notifyDataSetChanged()
        }
    }

    fun filterItems() {
        val tempItems = ArrayList<MoneyBookShowItem>()
        for (item in items) {
            val hide = hiddenYears.contains(item.year)
            val show = !hide
            // Type 2 rows are dropped while their year is hidden. Every other row stays, and only
            // its showMonth flag changes.
            if (item.type == 2) {
                item.showMonth = show
                if (show) {
                    tempItems.add(item)
                }
            } else {
                item.showMonth = show
                tempItems.add(item)
            }
        }

        // Ids are renumbered 0, 1, 2 in visible order, so hiding a year with three type 2 rows
        // shifts each later id down by three.
        var i = 0
        for (tempItem in tempItems) {
            tempItem.id = i
            i += 1
        }

        // The list is filled in place rather than replaced, because the adapter was built with
        // this same list object.
        visibleItems.clear()
        visibleItems.addAll(tempItems)
    }

    private fun clickItem(showItem: MoneyBookShowItem) {
        if (showItem.type == 2) {
            return
        }

        // toggle the month rows of the tapped year
        if (!hiddenYears.remove(showItem.year)) {
            // remove returns false when the year was shown, so it is hidden instead. Two taps on
            // one year hide it and then show it again.
            hiddenYears.add(showItem.year)
        }
        filterItems()
        getRecyclerView().adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_money_book, container, false)

        return rootView
    }

    override fun onResume() {
        super.onResume()
        if (reloadOnResume) {
            refreshDreamBook()
            // Cleared after one reload, so later resumes keep the list unless the flag is set
            // again.
            reloadOnResume = false
        }
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        getRecyclerView().setLayoutManager(LinearLayoutManager(getRecyclerView().context))
        getRecyclerView().setAdapter(MoneyBookAdapter(requireContext(), visibleItems, this::clickItem))

        val button = requireView().findViewById<MaterialButtonToggleGroup>(R.id.money_book_group)
        button.addOnButtonCheckedListener(FilterCheckListener(this, 2))
    }
}
