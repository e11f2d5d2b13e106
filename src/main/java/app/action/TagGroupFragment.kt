/*
 * Screen for grouping dreams under tags, with a drag-reorderable tag list above a dream list, both
 * bound to the shared tags and dreams lists. Two separately launched coroutines fill those lists
 * when the view is created, so their order is not fixed. Both buttons use TagDialogClickListener,
 * with selector 0 for adding a tag and 1 for submitting. The public views, lists and aliases are
 * how those helpers and SaveAndExitTask reach this screen's state.
 */
package app.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.useAccent
import nian.so.helper.useAccentColor
import nian.so.helper.useAccentText
import nian.so.recent.DreamTag
import nian.so.recent.DreamWithMenu
import app.dream.ui3.BaseNianActivity
import app.carton.ui.ItemActionHandler
import app.dream.ui3.NoOpStepListener
import nian.so.view.component.ItemMoveCallback
import progress.ui.ProgressRefAdapter

/**
 * 标签分组Fragment，用于管理记忆项的标签和分组
 *
 * 主要功能：
 * 1. 显示和管理标签列表
 * 2. 显示和管理记忆项列表
 * 3. 支持为记忆项添加/删除标签
 * 4. 支持保存标签分组信息
 */

class TagGroupFragment(): NoOpStepListener() {

    /**
     * These views are assigned in onViewCreated; reading any of them before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var addTagButton: MaterialButton
    lateinit var tagInput: EditText
    lateinit var tagRecycler: RecyclerView
    lateinit var dreamRecycler: RecyclerView
    lateinit var progressBar: ProgressBar
    lateinit var container: View
    lateinit var submitButton: MaterialButton
    /**
     * -1 means no dream is selected; selectedDreamId and currentId read the same value.
     */
    var dreamId = -1L
    /**
     * These lists are passed to the adapters below and are read by SaveAndExitTask when saving.
     */
    val tags = arrayListOf<DreamTag>()
    val dreams = arrayListOf<DreamWithMenu>()

    /** The selected dream (-1 when none) and the lists, under the names the click handlers read. */
    var selectedDreamId: Long
        get() = dreamId
        set(value) {
            dreamId = value
        }
    val currentId get() = dreamId
    val recyclerViewDream get() = dreamRecycler
    val tagItems get() = tags
    /**
     * Looked up through requireView on every read, so it throws when the view has not been created
     * or is already destroyed.
     */
    val tagEmpty: View get() = requireView().findViewById(R.id.tag_empty)

    /**
     * 创建Fragment的视图
     * @param inflater 布局填充器
     * @param container 父容器
     * @param savedInstanceState 保存的实例状态
     * @return 创建的视图
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_tag_group_layout, container, false)

    /**
     * 视图创建完成后的初始化工作
     * @param view 创建的视图
     * @param savedInstanceState 保存的实例状态
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast throws ClassCastException if the host activity is not a BaseNianActivity.
        val stepActivity = requireActivity() as BaseNianActivity

        // 初始化视图组件
        addTagButton = view.findViewById(R.id.add_tag_button)
        tagInput = view.findViewById(R.id.add_tag_input)
        tagRecycler = view.findViewById(R.id.tag_recycler)
        dreamRecycler = view.findViewById(R.id.dream_recycler)
        dreamRecycler = view.findViewById(R.id.dream_recycler)
        submitButton = view.findViewById(R.id.submit_button)
        container = view.findViewById(R.id.bottom)
        progressBar = view.findViewById(R.id.progress_bar)
        submitButton.useAccentColor()
        addTagButton.useAccentText()
        progressBar.useAccent()
        val inputLayout = view.findViewById<TextInputLayout>(R.id.text_input_layout)
        inputLayout.useAccentColor()

        // This runs after all view lookups, so the app bar is set up on a fully bound layout.
        initAppbar(view, "记本分组")

        // 设置标签列表
        tagRecycler.layoutManager = LinearLayoutManager(tagRecycler.context)
        // 创建拖拽回调
        val itemMoveCallback = ItemMoveCallback()
        // 创建项目触摸帮助类，处理拖拽排序
        val itemMoveHelper = ItemTouchHelper(itemMoveCallback)
        // 创建标签适配器
        val adapter = DreamListAdapter(tags, ProgressRefAdapter(18, this), ProgressRefAdapter(19, this), ItemActionHandler(this, 10))
        // The adapter becomes the drag callback's listener before the helper is attached, so drags
        // on the tag list reach it; the dream list gets no touch helper.
        itemMoveCallback.listener = adapter
        itemMoveHelper.attachToRecyclerView(tagRecycler)
        tagRecycler.adapter = adapter

        // 设置记忆项列表
        dreamRecycler.layoutManager = LinearLayoutManager(dreamRecycler.context)
        // This uses a different DreamListAdapter constructor from the tag list, taking the
        // fragment itself as the first argument.
        dreamRecycler.adapter = DreamListAdapter(this, dreams, ProgressRefAdapter(20, this), ItemActionHandler(this, 11))


        // 设置添加标签按钮监听器
        addTagButton.setOnClickListener(TagDialogClickListener(this, 0))

        // 设置提交按钮监听器
        submitButton.setOnClickListener(TagDialogClickListener(this, 1))
        // 加载标签和记忆项数据
        launch { refreshTags(this@TagGroupFragment) }
        // 加载标签和记忆项数据
        launch { refreshDreams(this@TagGroupFragment) }
    }

}
