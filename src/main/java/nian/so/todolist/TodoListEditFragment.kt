package nian.so.todolist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import nian.so.event.TodoItemEditAction
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.helper.setSelectedTextSize
import nian.so.helper.showKeyboard
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryStepById
import nian.so.model.updateStep
import nian.so.view.component.BaseBottomDialog
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

/**
 * Action codes carried in the event's type field. Receivers tell update, add-image, delete and
 * sort-update apart by these values.
 */
const val TodoItemEditActionUpdate = 1
const val TodoItemEditActionAddImage = 2
const val TodoItemEditActionDelete = 3
const val TodoItemEditActionSortUpdate = 4

class TodoListEditFragment : BaseBottomDialog() {

    /**
     * Null until initData's query returns, and it stays null if no step has this id.
     */
    private var oldStep: Step? = null

    private val stepId : Long by lazy {
        // -1 marks a missing argument, which makes onViewCreated show a toast and dismiss at once.
        arguments?.getLong(STEP_ID)?: -1L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_todolist_edit, container, false)
    }

    companion object {
        private const val STEP_ID = "stepId"

        @JvmStatic
        fun newInstance(activity: FragmentActivity, stepId: Long, stepTextSize: Int ,stepSpace: Double) =
            TodoListEditFragment().apply {
                arguments = Bundle().apply {
                    putLong(STEP_ID, stepId)
                    // These string keys must match the ones read back in onViewCreated.
                    putInt("stepTextSize", stepTextSize)
                    putDouble("stepSpace", stepSpace)
                }
            }
    }

    private val submit: View by lazy {
         requireView().findViewById(R.id.submit)
    }

    private val image: View by lazy {
        requireView().findViewById(R.id.image)
    }

    private val delete: View by lazy {
        requireView().findViewById( R.id.delete)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Returns before any listener is attached or data is loaded, so no event can be posted for
        // an invalid id.
        if( stepId == -1L) {
            App.toast("创建失败")
            dismiss()
            return
        }

        val stepTextSize = arguments?.getInt("stepTextSize")
        val stepSpace = arguments?.getDouble("stepSpace")

        etTitle.setSelectedTextSize(stepTextSize!!.toFloat())
        // The spacing is a multiplier with no extra pixels. For example, 1.5 makes each line one
        // and a half times its normal height.
        etTitle.setLineSpacing(0f,stepSpace!!.toFloat())

        submit.setOnClickListener {
            preExit()
        }

        image.setOnClickListener {
            preAddImage()
        }

        delete.setOnClickListener {
            preDelete()
        }

        initData()
    }

    private fun initData(){
        launch {
            withContext(Dispatchers.IO) {
                // The database read runs on the IO dispatcher. The code after withContext resumes
                // on the launching context to touch the views.
                oldStep = NianStore.getInstance().queryStepById(stepId)
            }

            oldStep?.let {
                // 将之前数据展示给UI
                val content = oldStep!!.content ?: ""
                etTitle.setText(content)
                // Places the cursor at the end of the loaded text.
                etTitle.setSelection(content.length)
                // 显示键盘选中
                delay(300)
                etTitle.showKeyboard()

            }
        }

    }

    /**
     * 确定退出
     */
    internal fun preExit() {
        launch {
            delay(200)
            // The step is written to the database before the update event is posted, so the event
            // carries the already-changed text and timestamp.
            changeText()
            oldStep?.let { EventBus.getDefault().post(TodoItemEditAction(TodoItemEditActionUpdate,stepId,it)) }
            delay(200)
            dismiss()
        }
    }

    /**
     * 添加图片事件
     */
    private fun preAddImage() {
        launch {
            changeText()
            // The text is saved and an update is posted before the add-image request. The
            // add-image event may carry a null step if loading has not finished.
            oldStep?.let { EventBus.getDefault().post(TodoItemEditAction(TodoItemEditActionUpdate,stepId,it)) }
            delay(200)
            EventBus.getDefault().post(TodoItemEditAction(TodoItemEditActionAddImage,stepId,oldStep))
            dismiss()
        }
    }

    /**
     * 删除事件
     */
    private fun preDelete() {
        launch {
            delay(200)
            // Deleting does not save the edited text. The event carries oldStep, which may still
            // be null.
            EventBus.getDefault().post(TodoItemEditAction(TodoItemEditActionDelete,stepId,oldStep))
            dismiss()
        }

    }

    /**
     * 存储数据库
     */
    private suspend fun changeText() = withContext(Dispatchers.IO) {
        oldStep?.let {
            // The timestamp is stored in seconds. For example, 5_500 ms becomes 5.
            it.updateAt = System.currentTimeMillis() / 1000
            it.content = queryContent()
            NianStore.getInstance().updateStep(it)
        }
    }

    private fun queryContent(): String {
        return etTitle.text.toString()
    }

    // region  findView

    private val etTitle: AppCompatEditText by lazy {
        requireView().findViewById(R.id.etTitle)
    }

    // endregion
}
