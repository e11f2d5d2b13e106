/*
 * Lists stored steps of type 892 whose parsed content has k set, showing each with elapsed days,
 * total days, progress and daily cost, and routes card actions to edit, unarchive, open-link or
 * delete. loadItems is the single refresh path: it reads and builds rows on the IO dispatcher,
 * then refills the shared items list the adapter holds and toggles the empty view. The fragment is
 * registered on the EventBus from onCreate to onDestroy and reloads on NianIntEvent 137, which the
 * edit screen and the unarchive action post after writing.
 */
package app.membership.ui

import nian.so.helper.toToolCenter
import nian.so.helper.openUrl
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.NoOpStepListener
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.event.NianIntEvent
import nian.so.model.NianStore
import nian.so.model.queryStepByType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class ArchivedMembershipFragment : NoOpStepListener() {

    /**
     * Backing list handed to MembershipAdapter in onViewCreated; it is only cleared and refilled,
     * never replaced, so the adapter keeps seeing the same instance.
     */
    val items = ArrayList<MemberShipItemShow>()
    /**
     * Captured once when the fragment is constructed, so every reload measures elapsed days
     * against that same day.
     */
    private val today: LocalDate = LocalDate.now()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.membership_fragment_archive, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianIntEvent) {
        // Other values carried by the same event type are ignored.
        if (event.value == 137) {
            loadItems()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "已归档的订阅")
        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = MembershipAdapter(
                1,
                items,
                ::click
            )
        }
        // Runs after the adapter is attached so the notifyDataSetChanged at the end of the load
        // reaches it.
        loadItems()
    }

    fun loadItems() {
        launch {
            val loaded = withContext(Dispatchers.IO) {
                val stepList = NianStore.getInstance()
                    .queryStepByType(892)

                val list = ArrayList<MemberShipItemShow>()
                if (stepList.isNotEmpty()) {
                    stepList.forEach {
                        val ms = parseMembership(it.content)
                        // only archived items are listed here
                        if (ms != null && ms.k) {
                            // LocalDate.parse needs ISO text in d and e; a malformed value throws
                            // and ends this load.
                            val start = LocalDate.parse(ms.d)
                            val end = LocalDate.parse(ms.e)
                            // Both counts are inclusive: an end nine days after start gives total
                            // 10, and today three days after start gives use 4 and progress
                            // 4*100/10 = 40. A today before start gives use of zero or less, and
                            // one past end gives progress above 100.
                            val dateDiffDays = ChronoUnit.DAYS.between(start, end).toInt() + 1
                            val passedDays = ChronoUnit.DAYS.between(start, today).toInt() + 1
                            val dailyCost = dailyCost(start, end, ms)
                            list.add(
                                MemberShipItemShow(
                                    type = 1,
                                    id = it.id,
                                    use = passedDays,
                                    total = dateDiffDays,
                                    progress = (passedDays * 100.0 / dateDiffDays).toInt(),
                                    dayPrice = dailyCost,
                                    content = ms,
                                )
                            )
                        }
                    }
                }

                if (list.size > 1) {
                    // Ascending by content.j; lists of zero or one row are left as they are.
                    list.sortWith { first, second -> first.content.j.compareTo(second.content.j) }
                }

                list
            }
            // Runs after withContext returns, so the adapter's list is never changed from inside
            // the IO block.
            items.apply {
                clear()
                addAll(loaded)
            }
            if (items.isEmpty()) {
                // The two visibility assignments switch R.id.empty depending on whether any archived
                // item was found.
                requireView().findViewById<View>(R.id.empty).visibility = android.view.View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.empty).visibility = android.view.View.GONE
            }
            // The whole list is redrawn because rows may have been added, removed or reordered.
            requireView()
                .findViewById<RecyclerView>(R.id.rv)
                .adapter
                ?.notifyDataSetChanged()
        }
    }

    private fun click(type: Int, id: Long) {
        // Ids no longer in the list are ignored. A tap edits; the card menu unarchives (2), opens
        // the link (3) or deletes (4).
        val item = items.firstOrNull { it.id == id } ?: return
        when (type) {
            0 -> activity?.toToolCenter("membershipCreate", stepId = id)
            2 -> cancelArchive(item)
            // A blank h does nothing; otherwise h is handed to openUrl.
            3 -> if (item.content.h.isNotBlank()) activity?.openUrl(item.content.h)
            4 -> deleteItem(item)
        }
    }

    private fun cancelArchive(item: MemberShipItemShow) {
        launch {
            // The action posts NianIntEvent 137, which this fragment also receives, and then calls
            // loadItems directly, so one unarchive triggers two reloads.
            UnarchiveMembershipAction(
                fragment = this@ArchivedMembershipFragment,
                item = item,
            ).execute()
        }
    }

    private fun deleteItem(item: MemberShipItemShow) {
        launch {
            // Delete posts no event, so only this fragment's list is reloaded.
            DeleteMembershipAction(
                fragment = this@ArchivedMembershipFragment,
                item = item,
            ).execute()
        }
    }
}
