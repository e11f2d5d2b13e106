package nian.so.todolist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import nian.so.event.TodoItemEditAction
import android.view.ViewGroup

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.App
import nian.so.habit.DreamMenu
import nian.so.helper.AnimationItem
import nian.so.helper.StepTodoWrap
import nian.so.helper.getTodoDreamMenu
import nian.so.helper.runLayoutAnimation
import nian.so.helper.timeToLocalDateOrNow
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryDreamById
import nian.so.model.queryStepOfAllTodo
import nian.so.model.updateStep
import nian.so.helper.useAccentColor
import nian.so.tag.TagListItemTouchCallBack
import nian.so.view.BaseActivity
import nian.so.view.BaseFragment

import org.greenrobot.eventbus.EventBus

import sa.nian.so.R

/**
 * todo item sort
 * 
 */
class DreamTodoSortFragment : BaseFragment() {
    /**
     * Falls back to -1 when the arguments or the key are absent.
     */
    private val dreamId by lazy { arguments?.getLong(KEY_ID) ?: -1L }
    internal var recyclerView: RecyclerView? = null
    internal var adapter: DreamTodoSortRecyclerViewAdapter? = null
    /**
     * Filled by makeData and handed to the adapter; preSave persists whatever order it holds when
     * the button is pressed.
     */
    internal val list = mutableListOf<StepTodoWrap>()
    /**
     * Assigned only inside initData; reading it earlier, through makeData, isDivideOfManual or the
     * adapter constructor, throws UninitializedPropertyAccessException.
     */
    private lateinit var dreamMenu: DreamMenu
    // for-recyclerview animation
    internal val mSelectedItem = AnimationItem("Fall down", R.anim.layout_animation_fall_down)


    companion object {
        const val KEY_ID = "dreamId"
        fun newInstance(dreamId: Long = -1) =
                DreamTodoSortFragment().apply {
                    arguments = Bundle().apply {
                        putLong(KEY_ID, dreamId)
                    }
                }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dream_todo_sort, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppbar(view, "清单项排序")
        bindView(view)
        setupRecyclerView()
        // initData finishes before the adapter exists, so its notifyDataSetChanged hits a null
        // adapter; the list is shown when the adapter is set below.
        launch {
            initData()
            val currentStepTextSize = (requireActivity() as BaseActivity).currentStepTextSize
            val currentTodoItemPaddingTop =
                (requireActivity() as BaseActivity).currentTodoItemPaddingTop
            adapter = DreamTodoSortRecyclerViewAdapter(
                requireActivity(),
                list,
                currentStepTextSize,
                currentTodoItemPaddingTop,
                dreamMenu.todoDoneLine
            )
            // 用来做拖动
            val back = TagListItemTouchCallBack()
            val helper = ItemTouchHelper(back)
            helper.attachToRecyclerView(recyclerView)
            // Registers the adapter with the callback, so drag events reach the adapter.
            adapter?.let { back.setOnItemTouchListener(it) }

            recyclerView?.adapter = adapter
            recyclerView?.runLayoutAnimation(mSelectedItem)
        }
    }

    private fun setupRecyclerView() {
        // Depends on bindView having run first; otherwise recyclerView is null and no layout
        // manager is set.
        recyclerView?.layoutManager = LinearLayoutManager(recyclerView?.context)
    }

    private fun bindView(view: View) {
        recyclerView = view.findViewById(R.id.recyclerview)
        val button = view.findViewById<MaterialButton>(R.id.submit)
        button.useAccentColor()
        button.setOnClickListener {
            preSave()
        }
    }

    private fun preSave() {
        launch {
            withContext(Dispatchers.IO) {
                // Position becomes the sort key: three steps shown as C, A, B get iExt1 values 0,
                // 1, 2 respectively.
                list.forEachIndexed { index, stepTodoWrap ->
                    stepTodoWrap.step.iExt1 = index
                    NianStore.getInstance().updateStep(stepTodoWrap.step)
                }
            }
            // Runs only after every update on the IO dispatcher has returned.
            App.toast("保存成功")
            // 通知更新内容
            EventBus.getDefault()
                .post(TodoItemEditAction(4, -1))
            // 关闭当前窗口
            activity?.finish()
        }
    }

    internal suspend fun initData() {
        withContext(Dispatchers.IO) {
            val dream = NianStore.getInstance().queryDreamById(dreamId)
            dreamMenu = getTodoDreamMenu(dream)
            val steps = NianStore.getInstance().queryStepOfAllTodo(dreamId)
            withContext(Dispatchers.IO) {
                // Clearing first keeps a repeated initData call from duplicating entries.
                list.clear()
                makeData(steps)
            }
            // Adapter and animation calls must run on the main thread.
            withContext(Dispatchers.Main) {
                adapter?.notifyDataSetChanged()
                recyclerView?.runLayoutAnimation(mSelectedItem)
            }
        }
    }

    private fun isDivideOfManual() = dreamMenu.divide == 3

    internal fun makeData(data: List<Step>) {
        // When divide is 3, every step passes the filter; otherwise only steps whose type is 101
        // are kept. An empty input adds nothing.
        if (data.isNotEmpty()) {
            /**
             * 手动添加
             */
            val filter =
                data.filter { isDivideOfManual() || it.type == 101 }
            for (step in filter) {
                val updateAt = step.updateAt
                val createAt = step.createAt
                val date = updateAt.timeToLocalDateOrNow(createAt)
                val stepWrap = StepTodoWrap(step, date, false)
                list.add(stepWrap)
            }
        }
    }

    /**
     * Empty on purpose; this screen loads its data only through initData.
     */
    override fun onRefreshDataAndView() {
    }

    override fun notifyStepDataSetChanged() {
    }

}
