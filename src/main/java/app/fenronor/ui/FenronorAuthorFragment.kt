/*
 * Lists the poems of the activity-scoped FenronorViewModel, selects a poem on tap and announces it
 * as event 104, and scrolls to a poem when event 105 arrives. The EventBus registration lasts from
 * onCreate to onDestroy, longer than the view, so the event handler checks the view before
 * touching it. The list observer is attached in onResume rather than in onViewCreated, and
 * needsLoad ensures that each new view gets exactly one observer.
 */
package app.fenronor.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.NoOpStepListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.NianLongEvent
import nian.so.helper.scrollToIndexHard
import nian.so.fenronor.Fenronor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FenronorAuthorFragment : NoOpStepListener() {

    /**
     * activityViewModels returns one instance shared with every fragment of the same activity that
     * requests it this way.
     */
    private val viewModel: FenronorViewModel by activityViewModels()

    /**
     * The view is looked up on each access, so this throws whenever the fragment has no view.
     */
    private val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.recyclerView)
    private var needsLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.frag_fenronor_select, container, false)

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }

    /**
     * 收到类型 105 的事件时,延迟后滚动到对应的诗词
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianLongEvent) {

        // Type 105 carries a Fenronor id in value. Other types are ignored here.
        if (event.type == 105) {

            // The index comes from the view model's posted list, not from the adapter, so it
            // matches the rows only after the adapter has received that list.
            val index = viewModel.indexOfId(event.value)
            if (index >= 0) {
                launch {
                    // The 500 ms wait gives the posted list time to reach the adapter, and the
                    // view check stops recyclerView from throwing if the view went away meanwhile.
                    delay(500)
                    if (view != null) recyclerView.scrollToIndexHard(index, 0)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (needsLoad) {
            viewModel.fenronorListLive.observe(viewLifecycleOwner) { fenronorList: List<Fenronor> ->
                (recyclerView.adapter as FenronorAdapter).apply {
                    items.clear()
                    items.addAll(fenronorList)
                    // The whole list is replaced on every change, and the adapter's stable ids
                    // keep row identity across the refresh.
                    notifyDataSetChanged()
                }
            }

            needsLoad = false
        }
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {

        // Reset for each new view so the next onResume binds one observer to this view's
        // lifecycle, while later resumes of the same view skip it.
        needsLoad = true
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = FenronorAdapter(onItemClick = { item: Fenronor ->

            launch {

                viewModel.selectFenronor(item)
                // selectFenronor has already posted the new list before event 104 goes out 300 ms
                // later.
                delay(300)
                EventBus.getDefault().post(NianLongEvent(104, item.id))
            }
        })
    }
}
