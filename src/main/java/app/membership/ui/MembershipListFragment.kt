/*
 * Dialog that lists tags and lets the user toggle them. The tag list is filled off the main thread
 * and then drawn. Each tap updates the selection and sends the selected names over EventBus as
 * event 139.
 */
package app.membership.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiTypeAdapter2
import callbacks.TwoArgFunction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.event.NianStringEvent
import nian.so.money.TagShow
import nian.so.view.component.ScopedDialogFragment
import org.greenrobot.eventbus.EventBus

class MembershipListFragment : ScopedDialogFragment() {

    /**
     * The adapter holds this same list by reference, so changes to it appear after
     * notifyDataSetChanged.
     */
    val items = ArrayList<TagShow>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_membership_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this.activity)
        recyclerView.adapter = MultiTypeAdapter2(
            recyclerView.context,
            this.items,
            TwoArgFunction { position, item -> click(position as Int, item as TagShow) }
        )
        view.findViewById<View>(R.id.closeButton).setOnClickListener {
            this.dismiss()
        }
        // collectTags receives this fragment and runs on IO. The adapter refresh waits until it
        // returns and then runs in the launching context.
        launch {
            withContext(Dispatchers.IO) {
                collectTags(this@MembershipListFragment)
            }
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
        }
    }

    // A tap flips the tag; the names of all selected tags, joined by spaces, go to the membership
    // list as its filter.
    private fun click(position: Int, item: TagShow) {
        item.selected = !item.selected
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
        // With tags a and b selected, for example, the event carries "a b".
        val tags = items.filter { it.selected }.joinToString(" ") { it.name }
        EventBus.getDefault().post(NianStringEvent(139, tags))
    }
}
