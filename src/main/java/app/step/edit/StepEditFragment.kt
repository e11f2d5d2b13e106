package app.step.edit

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import app.actions.ViewClickHandler
import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.event.TodoItemEditAction
import nian.so.event.TodoItemEditEvent
import nian.so.helper.setSelectedTextSize
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.view.component.ScopedDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StepEditFragment : ScopedDialogFragment() {

    /**
     * Each lazy view is found through requireView on first access, so it must not be read before
     * onViewCreated.
     */
    private val icon: View by lazy { requireView().findViewById(R.id.item_icon) }
    private val starIcon: View by lazy { requireView().findViewById(R.id.icon_star) }
    private val starView: View by lazy { requireView().findViewById(R.id.star) }
    val editText: AppCompatEditText by lazy { requireView().findViewById(R.id.text) }
    private val editFromPreview: View by lazy { requireView().findViewById(R.id.edit_from_preview) }

    var step: Step? = null
    var stepId: Long = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_step_edit, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TodoItemEditAction) {
        // Type 6 is also the number given to ViewClickHandler for the star's long click.
        if (event.type == 6) {
            launch {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, editText.text.toString())
                startActivity(Intent.createChooser(intent, null))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bundle.getLong returns 0 for a missing key, so only null arguments lead to this -1 exit.
        stepId = arguments?.getLong("stepId") ?: -1L
        if (stepId == -1L) {
            AppLogHelper.showToast(0, "创建失败")
            dismiss()
            return
        }

        // Arguments cannot be null here because that case already returned, so neither !! below
        // can fail. An absent key reads as 0.
        val size = arguments?.getInt("stepTextSize")
        val space = arguments?.getDouble("stepSpace")

        editText.setSelectedTextSize(size!!)
        // space is used as a line-spacing multiplier, with no extra pixels added.
        editText.setLineSpacing(0f, space!!.toFloat())

        starView.setOnClickListener {
            // A sticky post stays on EventBus after delivery, so a subscriber that registers later
            // still receives the latest one.
            EventBus.getDefault().postSticky(TodoItemEditAction(TodoItemEditEvent.TODO_STEP_STAR))
        }

        starView.setOnLongClickListener(ViewClickHandler(6, this))

        editFromPreview.setOnClickListener {
            val text = editText.text.toString()
            TextPreviewFragment().apply {
                userText = text
            }.show(requireActivity().supportFragmentManager, "TextPreviewFragment")
        }

        starIcon.setOnClickListener {
            EventBus.getDefault()
                .postSticky(
                    TodoItemEditAction(TodoItemEditEvent.TODO_STEP_STAR_EDIT, id = stepId)
                )
        }

        view.findViewById<View>(R.id.menu).setOnClickListener {
            EventBus.getDefault()
                .postSticky(
                    TodoItemEditAction(TodoItemEditEvent.TODO_STEP_MENU, id = stepId)
                )
        }

        icon.setOnClickListener {
            EventBus.getDefault()
                .postSticky(
                    TodoItemEditAction(TodoItemEditEvent.TODO_STEP_ICON, id = stepId, remindOnly = true)
                )
        }

        // The step is fetched on the IO dispatcher. If it is not found, step stays null and the
        // field is set empty.
        launch {
            val step = withContext(Dispatchers.IO) {
                NianStore.getInstance().findById(stepId)
            }
            this@StepEditFragment.step = step
            editText.setText(step?.content)
        }
    }

}
