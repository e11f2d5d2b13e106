/*
 * Shows every stored subscription entry (steps of type 892), ranked by cost per day from highest
 * to lowest. After the layout exists, entries are parsed and measured on the IO dispatcher,
 * sorted, then copied into items on return and the adapter is refreshed. The adapter runs in mode
 * 1 with a tap handler that ignores taps.
 */
package app.membership.ui

import nian.so.R
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.NoOpStepListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.queryStepsByType
import org.threeten.bp.LocalDate
import org.threeten.bp.Year
import org.threeten.bp.temporal.ChronoUnit

class StatsFragment : NoOpStepListener() {
    val items = arrayListOf<MemberShipItemShow>()
    private val year = Year.now().value
    private val values = HashMap<String, Double>()
    private val steps = HashMap<String, MutableList<Int>>()

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "订阅统计")

        val rv = requireView().findViewById<RecyclerView>(R.id.list)
        rv.layoutManager = LinearLayoutManager(rv.context)
        // The adapter shares items, so the later load only needs a notify.
        rv.adapter = MembershipAdapter(1, items) { _, _ -> }

        launch {
            val sorted = withContext(Dispatchers.IO) {
                val steps = NianStore.getInstance().queryStepsByType(892)
                val result = mutableListOf<MemberShipItemShow>()
                if (steps.isNotEmpty()) {
                    for (step in steps) {
                        val item =
                            parseMembership(step.content)
                                ?: continue
                        // Each subscription with its days used, its length and its cost a day.
                        val start = LocalDate.parse(item.d)
                        val end = LocalDate.parse(item.e)
                        // Both ends count: an entry whose end is ten days after its start lasts 11
                        // days.
                        val total = ChronoUnit.DAYS.between(start, end).toInt() + 1
                        // Today is read afresh for each entry, so a load that crosses midnight can
                        // mix two days.
                        val used = ChronoUnit.DAYS.between(start, LocalDate.now()).toInt() + 1
                        result.add(MemberShipItemShow(1, step.id, used, total, (used * 100.0 / total).toInt(), dailyCost(start, end, item), item))
                    }
                }
                // sortedByDescending returns a new list with the highest daily cost first; ties
                // keep the store's order.
                result.sortedByDescending { it.dayPrice }
            }
            // The list is replaced on return from the IO work, so the adapter never sees it
            // half-built.
            items.clear()
            items.addAll(sorted)

            requireView().findViewById<RecyclerView>(R.id.list).adapter?.notifyDataSetChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_membership_stats, container, false)
    }

}
