/*
 * Shows the price totals held in PriceItemStore.priceTotalItem as a list, with an empty-state
 * message. Events are subscribed in onCreate and unsubscribed in onDestroy. Each PriceUpdateEvent
 * is handled on the main thread, where it shows or hides the message by the store's emptiness and
 * redraws every row. A tapped row passes its current position to PriceItemStore.clickItem. Views
 * are looked up through rootView on each access, so rootView must be assigned in onViewCreated
 * before anything reads them.
 */
package nian.so.tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nian.so.base.gone
import nian.so.base.visible
import nian.so.helper.showBy
import nian.so.view.BaseDefaultFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sa.nian.so.R

class ShowPriceCollectionFragment : BaseDefaultFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tools_show_price, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so the subscription lasts the whole fragment
        // lifetime, not just the view's.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before recyclerView or msg is read, because their lookups search
        // this view.
        rootView = view

        with(recyclerView) {
            layoutManager = LinearLayoutManager(context)
            adapter = ItemRecyclerViewAdapter()
        }

        // Shown on every view creation, until an event sets it from the store's contents.
        msg.visible()
    }

    /**
     * MAIN mode is needed because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PriceUpdateEvent) {
        if (PriceItemStore.priceTotalItem.isEmpty()) {
            msg.visible()
        } else {
            msg.gone()
        }
        // A full refresh; the stable ids let RecyclerView match rows by item index.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    lateinit var rootView: View

    /**
     * The getter calls findViewById again on every access rather than caching the result.
     */
    private val recyclerView: RecyclerView get() = rootView.findViewById(R.id.recyclerView)
    private val msg: View get() = rootView.findViewById(R.id.msg)

    inner class ItemRecyclerViewAdapter :
        RecyclerView.Adapter<ItemRecyclerViewAdapter.ViewHolderPriceItem>() {

        init {
            // Ids come from each item's index, so indexes must be distinct across the list.
            setHasStableIds(true)
        }

        private fun getValueAt(position: Int) =
            PriceItemStore.priceTotalItem[position]

        override fun getItemId(position: Int): Long = getValueAt(position).index.toLong()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderPriceItem {
            val view = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.list_item_tools_price_collection_item,
                    parent,
                    false
                )
            return ViewHolderPriceItem(view)
        }

        override fun onBindViewHolder(holder: ViewHolderPriceItem, position: Int) {
            val valueAt = getValueAt(position)
            // Position 0 is shown as "#01"; the count in parentheses is the size of ids.
            holder.content.text = "#${(position + 1).getFormat()}，共 ${valueAt.total.showBy()} （${valueAt.ids.size} 项）"
            holder.check.isChecked = valueAt.check

            holder.itemView.setOnClickListener {
                // The position is read at click time, not captured at bind, because rows can shift
                // after binding.
                PriceItemStore.clickItem(holder.adapterPosition)
            }
        }

        override fun getItemCount(): Int {
            return PriceItemStore.priceTotalItem.size
        }

        inner class ViewHolderPriceItem(view: View) : RecyclerView.ViewHolder(view) {
            val content: TextView = view.findViewById(R.id.content)
            val check: CheckBox = view.findViewById(R.id.check)
        }
    }
}
