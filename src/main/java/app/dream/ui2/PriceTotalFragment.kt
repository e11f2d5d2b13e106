/*
 * Shows Combinations.results through a PriceTotalAdapter with stable ids and toggles an empty
 * placeholder, which starts out visible. The fragment is registered on the EventBus between
 * onCreate and onDestroy. Each PriceUpdateEvent, handled on the main thread, checks the list size
 * again and refreshes the whole adapter.
 */
package app.dream.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.NoOpStepListener
import nian.so.R
import nian.so.event.PriceUpdateEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PriceTotalFragment : NoOpStepListener() {
    /**
     * Assigned in onViewCreated; the lazy recyclerView and emptyView lookups depend on it.
     */
    private lateinit var rootView: View

    private val recyclerView: RecyclerView by lazy {
        rootView.findViewById<RecyclerView>(R.id.recyclerView)
    }

    private val emptyView: View by lazy {
        rootView.findViewById<View>(R.id.ll_empty)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_price, container, false)

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PriceUpdateEvent) {
        event.value
        val size = Combinations.results.size
        if (size == 0) {
            emptyView.visibility = android.view.View.VISIBLE
        } else {
            emptyView.visibility = android.view.View.GONE
        }
        // Every row is rebound because the list may have changed in any way. The adapter reads
        // Combinations.results directly, so no data is passed in.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {

        this.rootView = rootView

        val linearLayoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = linearLayoutManager

        val priceAdapter = PriceTotalAdapter()
        // Ids come from each result's index (getItemId), which lets RecyclerView keep row identity
        // across full refreshes.
        priceAdapter.setHasStableIds(true)
        recyclerView.adapter = priceAdapter

        emptyView.visibility = android.view.View.VISIBLE
    }


}
