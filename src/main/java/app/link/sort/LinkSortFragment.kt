/*
 * Shows a dream's link steps in a drag-reorderable list and saves the chosen order. On view
 * creation it attaches a touch helper and adapter to the recycler view. It then loads the dream's
 * steps on the IO dispatcher, parses each step's JSON into a link item, and fills linkItems on the
 * main thread. The save button hands the fragment to SaveAndCloseLambda, which writes sort numbers
 * from the current order of linkItems. That list is therefore the state shared between loading and
 * saving.
 */
package app.link.sort

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.MultiTypeAdapter
import app.dream.ui3.BaseStepFragment
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.helper.useAccentColor
import nian.so.link.StepLinkItem
import nian.so.model.NianStore
import nian.so.model.queryStepByDreamId
import nian.so.view.component.ItemTouchCallback

class LinkSortFragment : BaseStepFragment() {

    /**
     * Read lazily from the arguments; requireArguments throws if there are none, and a missing key
     * yields 0.
     */
    private val dreamId by lazy { requireArguments().getLong("dreamId") }
    /**
     * Rows in display order; on save, each row's index becomes its step's sort number.
     */
    val linkItems = mutableListOf<LinkSortItem>()
    var adapter: MultiTypeAdapter? = null

    private fun getRecyclerView() = requireView().findViewById<RecyclerView>(
        R.id.recyclerView
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.activity_link_sort, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        initAppbar(view, "网址项排序")

        view.findViewById<MaterialButton>(R.id.button1).apply {
            useAccentColor()
            setOnClickListener {
                launch {
                    SaveAndCloseLambda(this@LinkSortFragment)()
                }
            }
        }

        val recyclerView = getRecyclerView()
        recyclerView.layoutManager = LinearLayoutManager(getRecyclerView().context)
        adapter = MultiTypeAdapter(this)

        // The touch helper makes rows draggable, and its callback is given the same adapter the
        // list displays.
        val touchCallback = ItemTouchCallback()
        ItemTouchHelper(touchCallback).attachToRecyclerView(getRecyclerView())
        touchCallback.adapter = adapter
        getRecyclerView().adapter = adapter

        launch {
            withContext(Dispatchers.IO) {
                val repository = NianStore.getInstance()

                val steps = repository.queryStepByDreamId(dreamId)
                // With no steps, linkItems keeps its old contents, but the adapter is still
                // notified below.
                if (steps.isNotEmpty()) {
                    val data = mutableListOf<LinkSortItem>()
                    // A step whose content fails to parse or is empty is skipped.
                    steps.forEach { step ->
                        val linkItem = try {
                            GsonHelper.getInstance().fromJson<StepLinkItem>(step.content, StepLinkItem::class.java)
                        } catch (e: Exception) {
                            null
                        } ?: return@forEach
                        data.add(LinkSortItem(step, linkItem))
                    }
                    // 保存过排序时才按排序号排列
                    if (steps.any { it.iExt1 != 0 } && data.size > 1) {
                        data.sortWith { a, b -> a.step.iExt1.compareTo(b.step.iExt1) }
                    }
                    // linkItems is replaced on the main thread so it is not changed while
                    // main-thread code reads it.
                    withContext(Dispatchers.Main) {
                        linkItems.clear()
                        linkItems.addAll(data)
                    }
                }
            }
            // Runs only after the IO block has finished, so the redraw sees the new list.
            adapter?.notifyDataSetChanged()
        }

    }

    override fun onRefreshDataAndView() { }

    override fun notifyStepDataSetChanged() { }
}
