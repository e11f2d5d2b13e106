/*
 * Shows progress rows in a list and keeps them current. reload fetches rows on Dispatchers.IO into
 * the items list handed to the adapter in onViewCreated, then sets the empty hint and redraws.
 * EventBus events, received from onCreate to onDestroy, trigger reloads, step deletion or a
 * doStepLaterCurrent call, and the menu opens a ProgressListFragment3 sheet.
 */
package progress.ui

import nian.so.progress.ProgressShow
import refs.BiRefAdapter

import app.dream.ui3.NoOpStepListener
import app.habit.ui.DreamListAdapter2
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.R
import nian.so.event.NianInt2Event
import nian.so.event.NianIntEvent
import nian.so.event.ProgressInfoEvent
import nian.so.helper.AnimationItem
import nian.so.helper.runLayoutAnimation
import nian.so.model.NianStore
import nian.so.model.deleteStep
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProgressListFragment : NoOpStepListener() {
    val viewModel: ProgressViewModel by viewModels()

    /**
     * reload clears and refills this same list in place before notifying the adapter it was handed
     * to.
     */
    val items: ArrayList<Any> = arrayListOf()

    /** The same list as [items], read as the progress rows it holds. */
    @Suppress("UNCHECKED_CAST")
    val progressItems: ArrayList<ProgressShow> get() = items as ArrayList<ProgressShow>

    /**
     * Valid only while the view exists; requireView throws otherwise.
     */
    fun recyclerView(): RecyclerView = requireView().findViewById(R.id.recyclerView)

    val fallAnimation = AnimationItem("Fall down", R.anim.layout_animation_fall_down)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays registered until onDestroy, so events can arrive while the view is gone; reload
        // checks for a null view for that case.
        EventBus.getDefault().register(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_progress_list, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_progress_list, container, false)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianIntEvent) {
        // Codes 121, 124, 125 and 126 each cause a reload; any other value is ignored.
        if (event.value == 121 ||
            event.value == 124 ||
            event.value == 126 ||
            event.value == 125) {
            reload()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                activity?.finish()
                return true
            }

            // Opens ProgressListFragment3 as a sheet with type 1; ToolCenterClickListener opens it
            // with type 0.
            R.id.action_recycle -> {
                val fragment = ProgressListFragment3()
                val args = Bundle()
                args.putInt("type", 1)
                fragment.arguments = args
                fragment.show(childFragmentManager, "fragment")
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        initAppbar(view, "进度集-已归档")

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)

        recyclerView.runLayoutAnimation(fallAnimation)

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Gets the items list itself, the one reload refills.
        recyclerView.adapter = DreamListAdapter2(
            0,
            items,
            ProgressRefAdapter(8, this),
            ProgressRefAdapter(9, this),
            ProgressRefAdapter(10, this),
            ProgressRefAdapter(11, this),
            ProgressRefAdapter(12, this),
            ProgressRefAdapter(13, this),
            BiRefAdapter(9, this),
            ProgressRefAdapter(14, this),
            ProgressRefAdapter(15, this)
        )
        // The first load; later ones come from events.
        reload()

    }

    fun reload() {
        // The rows are loaded on Dispatchers.IO. The list and view updates run after withContext
        // returns, in the launching context.
        launch {
            val loaded = withContext(Dispatchers.IO) {
                filterProgressList(this@ProgressListFragment)
            }
            // Cleared only after loading ends, so the old rows stay in place until the new ones
            // are ready.
            items.clear()
            items.addAll(loaded)

            // With no view the list is still refilled, but the hint and redraw are skipped.
            val root = view ?: return@launch
            if (items.size == 0) {
                (root.findViewById<View>(R.id.emptyTips)).visibility = android.view.View.VISIBLE
            } else {
                (root.findViewById<View>(R.id.emptyTips)).visibility = android.view.View.GONE
            }
            // A full notify, as the whole list was replaced.
            root.findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ProgressInfoEvent) {
        when (event.type) {
            // Deletes the step in the launching context, waits 300 ms, shows a toast and reloads,
            // in the same order as deleteStepAndReload.
            122 -> {
                val stepId: Long = event.stepId
                launch {
                    NianStore.getInstance().deleteStep(stepId)
                    delay(300L)
                    App.instance.showToast("删除成功")
                    reload()
                }
            }

            // Runs doStepLaterCurrent with the event's step id, info and custom value on
            // Dispatchers.IO, and reloads only after it returns.
            123 -> {
                val stepId: Long = event.stepId
                val str: String = event.info
                val custom: Int = event.custom
                launch {
                    withContext(Dispatchers.IO) {
                        doStepLaterCurrent(stepId, str, custom)
                    }
                    reload()
                }
            }

            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianInt2Event) {
        // An int1 of 0 drops the event whatever int2 holds; otherwise int2 is checked against the
        // same codes as NianIntEvent.
        if (event.int1 == 0) return

        if (event.int2 == 121 ||
            event.int2 == 124 ||
            event.int2 == 126 ||
            event.int2 == 125) {
            reload()
        }
    }

}
