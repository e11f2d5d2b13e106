/*
 * Lists templates in a drag-sortable RecyclerView backed by the templates list. An EventBus event
 * with value 142 reloads the list through refreshList. Value 143 pushes into templateStore, whose
 * debounced subscriber writes every template's position through TemplateStepIndexUpdater.
 * Registration spans onCreate to onDestroy, so events arrive even while no view exists. Item taps
 * reach click, which confirms a delete or opens the editor.
 */
package app.template

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus
import app.adapter.MultiTypeAdapter2
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import nian.so.helper.toToolCenter
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.NianIntEvent
import app.dream.ui3.NoOpStepListener
import nian.so.view.component.ItemTouchSortCallback
import java.util.concurrent.TimeUnit

class TemplateListFragment2 : NoOpStepListener() {

    /**
     * toSerialized makes onNext calls from different threads reach the debounce chain one at a
     * time.
     */
    val templateStore: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    /**
     * Shared with the adapter and TemplateStepIndexUpdater; each template's index here becomes its
     * stored order.
     */
    val templates = ArrayList<TemplateShow>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

        // templateStore 的事件按 800ms 限流后处理
        templateStore.debounce(800L, TimeUnit.MILLISECONDS).let {
            // For example, 143 events at 0, 300 and 600 ms yield one update at about 1400 ms. The
            // update runs on RxJava's computation scheduler, not the main thread.
            val refreshAction = Consumer<Any> { TemplateStepIndexUpdater.update(this) }
            // After onError the chain is terminated, so later 143 events trigger no further
            // updates.
            val errorConsumer = Consumer<Throwable> { e -> ErrorHandler(e) }
            it.subscribe(refreshAction, errorConsumer)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.template_sort_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_dreamlist, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(msg: NianIntEvent) {
        when (msg.value) {
            142 -> {
                launch {
                    refreshList(this@TemplateListFragment2)
                }
            }
            143 -> templateStore.onNext(1)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "模板管理")

        view.findViewById<View>(R.id.fab_add)
            .setOnClickListener { requireActivity().toToolCenter("templateCreate") }

        // The adapter wraps the templates list itself, and its taps arrive as untyped pairs that
        // are cast here to TemplateShow and Int.
        val adapter = MultiTypeAdapter2(0, templates, callbacks.TwoArgFunction { item, action -> click(item as TemplateShow, action as Int) })

        val callback = ItemTouchSortCallback()
        val itemTouchHelper = ItemTouchHelper(callback)
        callback.adapter = adapter

        requireView().findViewById<RecyclerView>(R.id.rv_dream_list).apply {
            layoutManager = LinearLayoutManager(context)
            setAdapter(adapter)
            itemTouchHelper.attachToRecyclerView(this)
        }

        launch {
            refreshList(this@TemplateListFragment2)
        }
    }

    /**
     * Action 0 deletes the template after confirmation, 1 opens it in the editor; others do nothing.
     */
    fun click(item: TemplateShow, action: Int) {
        when (action) {
            0 -> AlertDialog.Builder(requireActivity())
                .setMessage("确定删除「${item.title}」模板？")
                .setPositiveButton("删除") { _, _ -> launch { deleteStep(item.stepId) } }
                .show()
            1 -> requireActivity().toToolCenter("templateCreate", stepId = item.stepId)
        }
    }
}
