/*
 * Shows a dialog for editing one habit step's text for a given date, with delete, option and
 * optional extra-image buttons. Typing feeds a subject that, after two seconds without further
 * changes, calls saveContent on the UI thread, which hands the captured text to
 * SaveStepInfoAction. The step and its text are loaded in a coroutine after the view is created,
 * so the button handlers return early while step is still null. Deleting runs DeleteStepTask off
 * the main thread, posts a NewStepEvent and then closes the dialog.
 */
package app.habit.ui

import nian.so.base.visible

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.doOnTextChanged
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.model.Step
import nian.so.view.component.ScopedDialogFragment
import org.threeten.bp.LocalDate
import io.reactivex.subjects.PublishSubject
import android.widget.PopupMenu
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.NewStepEvent
import nian.so.helper.GsonHelper
import nian.so.helper.pickPic
import org.greenrobot.eventbus.EventBus

class DreamEditFragment : ScopedDialogFragment() {

    /**
     * All arguments are read lazily on first use; requireArguments throws if the fragment was
     * created without a bundle, and a missing Date_ entry fails the cast.
     */
    private val initialDate by lazy { requireArguments().getSerializable("Date_") as LocalDate }
    internal val dreamProvider by lazy { requireArguments().get("DreamProvider") }
    private val lineSpacing by lazy { requireArguments().getDouble("lineSpacing_") }
    private val existingStep by lazy { requireArguments().get("step_") as Step? }
    internal val colorProvider by lazy { requireArguments().get("colorP") }
    private val showExtra by lazy { requireArguments().getBoolean("extra") }

    // Text changes are debounced before the content is saved
    private val apiClient = PublishSubject.create<Any>().toSerialized()
    internal var pendingSave: Boolean = false


    var step: Step? = null
    lateinit var content: AppCompatEditText
    lateinit var infoTime: TextView
    lateinit var delete: View
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Debounce emits on a background scheduler, hence the hop to the UI thread; if the
        // fragment is detached, activity is null and the save is skipped.
        apiClient.debounce(2000, TimeUnit.MILLISECONDS)
                .subscribe({
                    activity?.runOnUiThread { saveContent { } }
                }, { it.printStackTrace() })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.dialog_edit_text, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        content = view.findViewById(R.id.edit_content)
        infoTime = view.findViewById(R.id.info_time)
        delete = view.findViewById(R.id.delete)
        view.findViewById<View>(R.id.close).setOnClickListener {
            dismiss()
        }
        content.setLineSpacing(0.0f, lineSpacing.toFloat())
        requireView().findViewById<View>(R.id.option).setOnClickListener {
            infoItemMenu(it, step ?: return@setOnClickListener)
        }
        if (showExtra) {
            view.findViewById<View>(R.id.extra).run {
                this.visible()
                setOnClickListener {
                    extra(it, step ?: return@setOnClickListener)
                }
            }

        }
        delete.setOnClickListener {
            deleteStep(step ?: return@setOnClickListener)
        }
        infoTime.setOnClickListener {
        }
        content.doOnTextChanged { _, _, _, _ ->

            apiClient.onNext(System.currentTimeMillis())
        }
        infoTime.text = initialDate.toString()
        launch {
            // The step's info is the edited text. This setText also fires the doOnTextChanged
            // listener, which queues a debounced save of the same text.
            step = existingStep
            content.setText(step?.let { HabitReminderUtils.parseStepContent(it.content).info })
        }
    }


    fun saveContent(postAction: (() -> Unit)?) {
        // pendingSave is raised before the save starts, and the text is read here, before the
        // coroutine runs, so later typing does not change what this save writes.
        pendingSave = true
        val text = content.text.toString()
        launch {
            SaveStepInfoAction(this@DreamEditFragment, postAction, text)()
        }
    }

    // The option button offers deleting the record.
    fun infoItemMenu(anchor: View, step: Step) {
        PopupMenu(anchor.context, anchor).apply {
            menu.add("删除")
            // Returning true marks the menu click as handled.
            setOnMenuItemClickListener { deleteStep(step); true }
        }.show()
    }

    // The extra button picks images for the record (at most 12 per step); the host activity hands
    // the result on as a HabitImageEvent.
    fun extra(anchor: View, step: Step) {
        val images = step.images
        // A null, blank or literal "null" images string counts as zero; with 5 stored images,
        // pickPic is asked for 7 more.
        val count = if (images.isNullOrBlank() || images == "null") 0 else GsonHelper.images(images).size
        pickPic(12 - count, 23)
    }

    fun deleteStep(step: Step) {
        launch {
            // The event is posted and the dialog dismissed only after the IO work returns.
            withContext(Dispatchers.IO) { DeleteStepTask(this@DreamEditFragment).run() }
            EventBus.getDefault().post(NewStepEvent(2))
            dismiss()
        }
    }
}
