/*
 * Lists stored subscription entries (steps of type 892), narrowed by the selected tags and search
 * words, sorted by a menu-chosen mode, with a summary row on top. reload is the single path that
 * rebuilds the list: it queries on the IO dispatcher, filters and measures each entry, sorts, then
 * rebuilds displayItems as the summary plus items and notifies the adapter. Search text and sort
 * strings pass through 500 ms debounced subjects to StepFilterSetter. EventBus events 137, 138 and
 * 139 trigger a reload, a reset to the saved order, or a sort change. Toolbar buttons swap the
 * drag-sort, tag and stats fragments into membership_container.
 */
package app.membership.ui

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.sort.ItemComparator
import nian.so.R
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.NoOpStepListener
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.event.NianIntEvent
import nian.so.event.NianStringEvent
import nian.so.helper.colorButtons
import nian.so.helper.openUrl
import nian.so.helper.toToolCenter
import nian.so.membership.MemberShipItem
import nian.so.model.NianStore
import nian.so.model.queryStepsByType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.Year
import org.threeten.bp.temporal.ChronoUnit
import java.util.concurrent.TimeUnit

class MembershipFragment : NoOpStepListener() {
    val searchBox: EditText
        get() = requireView().findViewById(R.id.input)

    companion object {
        // Summary row: yearly total, then the same spread over 12 months and 365 days
        @JvmStatic
        fun buildSummary(
            g: MembershipFragment,
            list: ArrayList<MemberShipItemShow>
        ): MemberShipItemShow? {
            if (list.isEmpty()) return null

            // When c is 0, price is multiplied by 12; when c is 1 it is taken once; any other c
            // adds nothing. For example, b 10 with c 0 and b 100 with c 1 sum to 220.
            val monthSum = list.sumOf { item ->
                val price = item.content.b.toDouble()
                when (item.content.c) {
                    0 -> price * 12
                    1 -> price
                    else -> 0.0
                }
            }
            // For 220 this reads "220.00 ≈ 18.33 *12 ≈ 0.60 *365". The format uses the default
            // locale, so the decimal mark may differ.
            val message = """
${"%.2f".format(monthSum)} ≈ ${"%.2f".format(monthSum / 12)} *12 ≈ ${"%.2f".format(monthSum / 365)} *365
    """.trimIndent()

            // Only i differs from the blank template, so the summary row carries no name, dates or
            // tags.
            val total = g.template.copy(
                i = message
            )
            // Type 0 and id 0 set this row apart from the entries, which use type 1 and their step
            // id.
            return MemberShipItemShow(0, 0L, 0, 0, 0, 0.0, total)
        }
    }

    var monthsTotal = 0.0
    var daysTotal = 0.0

    /**
     * This indexes the order table in reload. Each sort menu item toggles between its pair, for
     * example 0 → 1 → 2 → 1, and event 138 resets it to 0.
     */
    var filterMode = 0
    val items = ArrayList<MemberShipItemShow>()
    /**
     * Serialized, so onNext may be called from any thread before the debounce.
     */
    val searchChanges: Subject<String> = PublishSubject.create<String>().toSerialized()
    /**
     * This is fed only by NianStringEvent type 139.
     */
    private val sortChanges: Subject<String> = PublishSubject.create<String>().toSerialized()
    // The selected tags and the search words; an item is listed when it has one of the tags and
    // its name or note holds one of the words (an empty list lets every item pass).
    val filteredItems = ArrayList<String>()
    val keywords = ArrayList<String>()
    val displayItems = ArrayList<MemberShipItemShow>()
    val today = LocalDate.now()
    private val year = Year.now().value
    /**
     * This blank entry is used only as the base of the summary row.
     */
    private val template = MemberShipItem("", "", 0, "", "", "", "", "", "", 0, false)

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Registration lasts from onCreate to onDestroy, so events can arrive while no view
        // exists; reload tolerates a missing view.
        EventBus.getDefault().register(this)

        // Only the last text after 500 ms of quiet reaches StepFilterSetter with mode 0. The empty
        // error handler keeps RxJava from rethrowing an error.
        searchChanges.debounce(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ StepFilterSetter(this, 0).invoke(it) }, { })

        // Sort strings take the same debounced path, with mode 1.
        sortChanges.debounce(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ StepFilterSetter(this, 1).invoke(it) }, { })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_membership, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "订阅记录")

        view.findViewById<View>(R.id.membership_add).setOnClickListener {
            activity?.toToolCenter("membershipCreate")
        }

        view.findViewById<View>(R.id.membership_sort).setOnClickListener {
            // replace drops whichever child fragment was shown; nothing is added to the back
            // stack.
            childFragmentManager.beginTransaction()
                .replace(R.id.membership_container, DragSortFragment()).commit()
        }

        view.findViewById<View>(R.id.membership_tags).setOnClickListener {
            childFragmentManager.beginTransaction()
                .replace(R.id.membership_container, MembershipListFragment()).commit()
        }

        view.findViewById<View>(R.id.membership_stats).setOnClickListener {
            childFragmentManager.beginTransaction()
                .replace(R.id.membership_container, StatsFragment()).commit()
        }

        val rv = requireView().findViewById<RecyclerView>(R.id.list)
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = MembershipAdapter(0, displayItems, ::click)

        // The watcher, editor action and Enter key all push the same text; the debounce collapses
        // repeats within 500 ms into one.
        searchBox.doAfterTextChanged {
            searchChanges.onNext(it.toString())
        }
        searchBox.setOnEditorActionListener { _, _, _ ->
            searchChanges.onNext(searchBox.text.toString())
            true
        }
        // Enter is consumed and sends the text; every other key returns false so the field still
        // handles it.
        searchBox.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                searchChanges.onNext(searchBox.text.toString())
                true
            } else {
                false
            }
        }

        reload()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.membership_by_days -> {
                // Pressing this from any other mode starts at 1 (ascending); pressing it again
                // flips to 2.
                filterMode = if (filterMode == 1) 2 else 1
                reload()
            }
            R.id.membership_by_price -> {
                filterMode = if (filterMode == 3) 4 else 3
                reload()
            }
            R.id.membership_by_daily -> {
                filterMode = if (filterMode == 5) 6 else 5
                reload()
            }
            R.id.membership_menu_sort -> {
                activity?.toToolCenter("membershipSort")
            }
            R.id.membership_about -> {
                AlertDialog.Builder(requireContext(), R.style.NianAlertDialogTheme)
                    .setCancelable(false)
                    .setTitle("关于订阅记录")
                    .setMessage(
                        "可简单的记录平时购买的会员或者订阅服务，比如影视或者读书平台的会员，" +
                                "方便查看使用和剩余情况。" +
                                "\n因为 nian 没有联网服务，所以不支持账单查询、自动续费、到期提醒等功能。"
                    )
                    .setPositiveButton("知道了") { dialog, _ -> dialog.dismiss() }
                    .create()
                    .colorButtons()
                    .show()
            }
        }
        // Handled items still fall through to super, so its result is what gets returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_membership_list, container, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: NianStringEvent) {
        if (e.type == 139) {
            sortChanges.onNext(e.value)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: NianIntEvent) {
        // 137 reloads with the current mode, for example after an edit is saved; 138 also returns
        // to the saved order.
        if (e.value == 137) {
            reload()
        } else if (e.value == 138) {
            filterMode = 0
            reload()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun reload() {
        launch {
            // Only the query runs on the IO dispatcher; filtering, sorting and the list update
            // happen back in launch's context.
            val steps = withContext(Dispatchers.IO) { NianStore.getInstance().queryStepsByType(892) }
            items.clear()
            for (step in steps) {
                val item = parseMembership(step.content) ?: continue
                // g is split on spaces. For example, g "video music" passes when "music" is
                // selected and is skipped when only "book" is.
                if (filteredItems.isNotEmpty() && item.g.split(" ").none { it in filteredItems }) continue
                // This is a plain substring test on name a and note i, case-sensitive.
                if (keywords.isNotEmpty() && keywords.none { item.a.contains(it) || item.i.contains(it) }) continue
                val start = LocalDate.parse(item.d)
                val end = LocalDate.parse(item.e)
                // These use the same inclusive counts as the other screens: the start and end days
                // both count.
                val totalDays = ChronoUnit.DAYS.between(start, end).toInt() + 1
                val days = ChronoUnit.DAYS.between(start, today).toInt() + 1
                items.add(
                    MemberShipItemShow(
                        1, step.id.toLong(), days, totalDays,
                        (days * 100.0 / totalDays).toInt(), dailyCost(start, end, item), item
                    )
                )
            }
            // The menu's order: 0 the saved order, 1/2 by days left, 3/4 by price, 5/6 by daily
            // cost, each pair ascending then descending.
            val order = intArrayOf(22, 23, 26, 24, 27, 25, 28)
            // A filterMode outside 0..6 leaves the store's order.
            if (filterMode in order.indices) items.sortWith(ItemComparator(order[filterMode]))
            displayItems.clear()
            // The summary is built from the filtered list, so its totals follow the current tags
            // and words; with no entries there is no summary row.
            buildSummary(this@MembershipFragment, items)?.let { displayItems.add(it) }
            displayItems.addAll(items)
            // This runs after the query returns. Without a view there is no list to notify; the
            // next onViewCreated sets a new adapter over displayItems.
            view?.findViewById<RecyclerView>(R.id.list)?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * A tap on a card opens its editor (which posts 137 after saving); the card menu clones (1),
     * archives (2), opens the link (3) or deletes (4), and the list is then rebuilt from the store.
     */
    fun click(code: Int, id: Long) {
        // Ids come from displayItems, so a tap on a row that has already left the list is ignored.
        val item = displayItems.find { it.id == id } ?: return
        when (code) {
            0 -> activity?.toToolCenter("membershipCreate", stepId = id)
            1 -> launch { cloneTask(item, this@MembershipFragment) }
            2 -> launch { archiveStepsCoroutine(item, this@MembershipFragment) }
            // Blank links are skipped rather than opened.
            3 -> if (item.content.h.isNotBlank()) activity?.openUrl(item.content.h)
            4 -> launch { deleteTask(item, this@MembershipFragment) }
        }
    }
}
