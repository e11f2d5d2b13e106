/*
 * Shows the shared view model's list of Fenronor items, one row each with its title, author and
 * dynasty, and marks the row whose item is selected. Tapping a row calls pickOne on the view
 * model, waits 300 ms, then posts a type-104 NianLongEvent carrying the item's id. A type-105
 * event, such as the one the detail screen posts, scrolls the list to that id's position after a
 * 500 ms pause. The EventBus registration lasts from onCreate to onDestroy, while the list data is
 * observed from the first resume after each view is created.
 */
package nian.so.fenronor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nian.so.base.adapter.RecyclerViewAdapterUtils
import nian.so.base.gone
import nian.so.base.visible
import nian.so.helper.NianLongEvent
import nian.so.view.BaseDefaultFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sa.nian.so.R

class FenronorAuthorFragment : BaseDefaultFragment() {

    /**
     * Scoped to the activity, so this fragment and FenronorDetailFragment share one view model
     * instance.
     */
    private val fenronorViewModel: FenronorViewModel by activityViewModels()

    /**
     * Set back to true in onViewCreated, so each new view starts observing again on its first
     * resume.
     */
    private var isFirstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_fenronor_author, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isFirstLoad = true
        with(recyclerView) {
            layoutManager = LinearLayoutManager(requireContext())
            // The adapter must be set here before loadData runs, because loadData casts
            // recyclerView.adapter to ItemRecyclerViewAdapter.
            adapter = ItemRecyclerViewAdapter { fenronor ->
                this@FenronorAuthorFragment.launch {
                    fenronorViewModel.pickOne(fenronor)
                    // The type-104 event is posted only after pickOne has returned and a further
                    // 300 ms have passed.
                    delay(300)
                    EventBus.getDefault().post(NianLongEvent(104, fenronor.id))
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianLongEvent) {
        when (event.type) {
            105 -> {
                // A negative result means the id was not found, and then nothing scrolls.
                val position = fenronorViewModel.findPosition(event.value)
                if (position >= 0) {
                    this@FenronorAuthorFragment.launch {
                        delay(500)
                        // The layout manager first jumps straight to the index, and then a smooth
                        // scroll is requested to the same index.
                        recyclerView.layoutManager?.scrollToPosition(position)
                        recyclerView.smoothScrollToPosition(position)
                    }
                }
            }
        }
    }

    /**
     * The view is looked up again on each access, so this works only while the fragment has a
     * view.
     */
    private val recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)

    override fun onResume() {
        super.onResume()
        // Data is loaded only on the first resume after each view is created
        if (isFirstLoad) {
            loadData()
            isFirstLoad = false
        }
    }

    private fun loadData() {
        // The observer is tied to the view's lifecycle, and a null list is shown as an empty one.
        fenronorViewModel.authorShi.observe(viewLifecycleOwner) {
            val adapter = recyclerView.adapter as ItemRecyclerViewAdapter
            adapter.submit(it.orEmpty())
        }
    }

    inner class ItemRecyclerViewAdapter(private val itemClick: (Fenronor) -> Unit) : RecyclerView.Adapter<VH>(),
            View.OnClickListener {

        private val data = mutableListOf<Fenronor>()

        fun submit(value: List<Fenronor>) {
            // Each submit replaces the whole list and rebinds every row, because
            // notifyDataSetChanged reports no finer changes.
            data.clear()
            data.addAll(value)
            notifyDataSetChanged()
        }

        private fun getValueAt(position: Int): Fenronor = (data[position])

        init {
            // Item ids come from Fenronor.id, so ids must be unique within the submitted list.
            setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long {
            return getValueAt(position).id
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.list_item_fenronor_author, parent, false)
            val vh = VH(view)
            // All rows share the adapter as their one click listener, and onClick works out which
            // row was tapped from the clicked view.
            vh.parentLayout.setOnClickListener(this)
            return vh
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val value = getValueAt(position)
            with(holder) {
                // For example, a title of Jing Ye Si is shown as 《Jing Ye Si》.
                title.text = "《${value.title}》"
                name.text = "${value.author} ${value.dynasty}"
                if (value.selected) {
                    selected.visible()
                } else {
                    selected.gone()
                }
            }
        }

        override fun getItemCount(): Int = data.size

        override fun onClick(v: View?) {
            val parent = RecyclerViewAdapterUtils.getParentRecyclerView(v) ?: return
            // The adapter position can be NO_POSITION while a layout is pending, and it can fall
            // outside the list after a submit, so both cases are checked before the item is read.
            val position = parent.findContainingViewHolder(v ?: return)?.adapterPosition ?: return
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            if (position < 0 || position >= data.size) {
                return
            }
            val item = getValueAt(position)
            itemClick(item)
        }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.fenronor_author_title)
        val name: TextView = view.findViewById(R.id.fenronor_author_name)
        val parentLayout: View = view.findViewById(R.id.parentLayout)
        val selected: View = view.findViewById(R.id.selected)
    }
}
