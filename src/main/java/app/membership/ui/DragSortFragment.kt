/*
 * Shows every stored subscription entry (steps of type 892) in the saved order so the user can
 * drag them into a new order. The list is filled once, after the layout exists: entries are parsed
 * and measured on the IO dispatcher, sorted by j, then copied into items and the adapter is
 * refreshed. ItemTouchHelper drives the dragging through ItemDragCallback, which is linked to the
 * same adapter. The floating button hands the fragment to FinishAfterSaveJob.
 */
package app.membership.ui

import nian.so.R
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.NoOpStepListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.event.NianIntEvent
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.model.queryStepsByType
import nian.so.model.updateStep
import nian.so.view.component.ItemDragCallback
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class DragSortFragment : NoOpStepListener() {
    val items = arrayListOf<MemberShipItemShow>()

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "拖拽排序")

        // Saves the dragged order into each item, then closes the screen
        requireView().findViewById<View>(R.id.fab).setOnClickListener {
            launch(block = FinishAfterSaveJob(this, null))
        }

        val rv = requireView().findViewById<RecyclerView>(R.id.list)
        // The adapter holds the same items list that the load fills later, so after loading it is
        // notified rather than replaced.
        val adapter = MembershipAdapter(2, items, ::click)
        val callback = ItemDragCallback()
        val helper = ItemTouchHelper(callback)
        // The callback gets its adapter before the helper is attached, so it already has one when
        // the first drag starts.
        callback.adapter = adapter
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = adapter
        helper.attachToRecyclerView(rv)

        launch {
            val loaded = withContext(Dispatchers.IO) {
                val steps = NianStore.getInstance().queryStepsByType(892)
                val result = mutableListOf<MemberShipItemShow>()
                if (steps.isNotEmpty()) {
                    for (step in steps) {
                        val item =
                            parseMembership(step.content)
                                ?: continue

                        val start =
                            LocalDate.parse(item.d)
                        val end =
                            LocalDate.parse(item.e)
                        // Both ends count, so an entry that starts and ends on the same day lasts
                        // 1 day, and one that ends ten days after its start lasts 11.
                        val totalDays =
                            ChronoUnit.DAYS.between(start, end).toInt() + 1

                        // This counts the same way up to today. Before the start day it is 0 or
                        // negative, and after the end it exceeds totalDays, so percent can go past
                        // 100.
                        val days = ChronoUnit.DAYS.between(start, today).toInt() + 1
                        // For example, 15 days used of 30 gives 50.
                        val percent = (days * 100.0 / totalDays).toInt()

                        val daily = dailyCost(start, end, item)

                        result.add(
                            MemberShipItemShow(
                                1, step.id.toLong(), days, totalDays, percent,
                                daily, item
                            )
                        )
                    }
                }

                // The sort is stable, so entries with equal j keep the order the store returned.
                if (result.size > 1) {
                    result.sortWith(compareBy { it.content.j })
                }
                result
            }
            // The list is swapped only after the background work returns, so the adapter never
            // sees a half-built list.
            items.clear()
            items.addAll(loaded)

            requireView().findViewById<RecyclerView>(R.id.list).adapter?.notifyDataSetChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_membership_order, container, false)
    }

    /**
     * This is passed to the adapter as its tap handler; taps do nothing on this screen.
     */
    fun click(position: Int, id: Long) {
    }

    /**
     * Although declared last, it is set when the fragment is constructed, so the background load
     * can read it, and it keeps that day for the fragment's life.
     */
    private val today = LocalDate.now()

}
