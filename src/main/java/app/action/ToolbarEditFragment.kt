/*
 * Lets the user reorder the step toolbar entries by dragging and save them. When the view is
 * created, the list is loaded from the global config on the IO dispatcher. If exactly eight
 * entries are stored, one more is added and persisted. The result is copied into items before the
 * adapter is notified. Saving is wired through ClickDispatcher with selector 1.
 */
package app.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ActionHandler
import app.adapter.MultiTypeAdapter
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.event.RecentDreamOrderEvent
import nian.so.helper.useAccentColor
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig
import nian.so.recent.StepToolbarShow
import app.dream.ui3.BaseNianActivity
import app.dream.ui3.NoOpStepListener
import nian.so.view.component.ItemMoveCallback

class ToolbarEditFragment() : NoOpStepListener(){

    /**
     * This is the adapter's backing list; it is filled only after the config load finishes, so it
     * is empty when the adapter is first attached.
     */
    val items = arrayListOf<StepToolbarShow>()
    /**
     * Resolved on first access through requireView, so it must not be read before onCreateView has
     * returned a view.
     */
    private val recyclerView: RecyclerView by lazy {
        requireView().findViewById(R.id.recycler)
    }

    private val saveButton: MaterialButton by lazy {
        requireView().findViewById(R.id.submit_button)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_tool_bar_edit_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val stepActivity = requireActivity() as BaseNianActivity
        initAppbar(view, "进展编辑页-自定义工具栏")
        // 初始化数据
        val manager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = manager
        val callback = ItemMoveCallback()
        val itemTouchHelper = ItemTouchHelper(callback)
        val action = ActionHandler(25, this)
        val adapter = MultiTypeAdapter(items, action)
        // The adapter is set as the callback's listener before the helper attaches, so drag
        // gestures on the list reach it.
        callback.listener = adapter
        itemTouchHelper.attachToRecyclerView(recyclerView)
        recyclerView.adapter = adapter
        launch {
                val loaded = arrayListOf<StepToolbarShow>()
                withContext(Dispatchers.IO) {
                    val queryGlobalConfig = NianStore.getInstance().queryGlobalConfig()
                    loaded.addAll(queryGlobalConfig.stepToolbarConfig)
                    // An eight-entry config gets a ninth entry, StepToolbarShow(8, true),
                    // appended, so 9 entries are shown and saved; any other size is kept as
                    // loaded.
                    if (loaded.size == 8) {
                        loaded.add(StepToolbarShow(8, true))
                        // 先保存一下
                        this@ToolbarEditFragment.launch {
                            withContext(Dispatchers.IO) {
                                // The config receives this fresh copy rather than the loaded list
                                // that is about to be copied into items.
                                val temps = arrayListOf<StepToolbarShow>()
                                loaded.forEach {
                                    temps.add(it)
                                }
                                val queryGlobalConfig = NianStore.getInstance().queryGlobalConfig()
                                queryGlobalConfig.stepToolbarConfig = temps
                                NianStore.getInstance().updateConfig(queryGlobalConfig)
                            }
                            if (false) {
                                // 保存以后通知其他的activity
                                org.greenrobot.eventbus.EventBus.getDefault().post(RecentDreamOrderEvent())
                                activity?.finish()
                            }
                        }
                    }
                }
                // Clearing first makes this a full replacement of the shown list rather than an
                // append.
                items.clear()
                items.addAll(loaded)
                // Runs after the IO block returns and the list is refilled; the nested
                // save may still be running.
                recyclerView.adapter?.notifyDataSetChanged()

            }
        saveButton.useAccentColor()
        // The click listener is attached synchronously, so the button can be pressed before the
        // load finishes and items is filled.
        saveButton.setOnClickListener(ClickDispatcher(1, this@ToolbarEditFragment))
    }


}
