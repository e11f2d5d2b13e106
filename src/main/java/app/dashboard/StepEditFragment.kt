/*
 * Dialog that edits one step, identified by the "stepId" argument. The content is loaded in a
 * coroutine through loadStepContentCoroutine. Edits go through StepTextWatcher into debouncer,
 * which posts the latest content as an update event after 500 ms without changes. The done, delete
 * and save buttons send menu events through StepMenuClickListener and MenuEventSender, and the
 * copy button uses DispatchClickListener. Every change reaches IntrospectFragment as an
 * IntrospectBottomMenuEvent rather than being written here.
 */
package app.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import io.reactivex.subjects.PublishSubject
import app.carton.ui.DispatchClickListener
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.IntrospectBottomMenuEvent
import nian.so.view.component.ScopedDialogFragment
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class StepEditFragment : ScopedDialogFragment() {
    /**
     * Read from the arguments on each access; it is -1 when there are no arguments.
     */
    val stepId get() = arguments?.getLong("stepId") ?: -1L

    /**
     * toSerialized serialises onNext calls made from different threads into one ordered stream.
     */
    val debouncer = PublishSubject.create<String>().toSerialized()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Values pushed into debouncer are posted, after 500 ms of quiet, as type 3 events that update
        // the step content. Failures go to ErrorLogger.
        debouncer.debounce(500L, TimeUnit.MILLISECONDS).subscribe({ content ->
            EventBus.getDefault().post(IntrospectBottomMenuEvent(3, stepId, content))
        }, { error ->
            ErrorLogger(error)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The super call's return value is discarded; this layout is the one used.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_step_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val editText = view.findViewById<EditText>(R.id.et_content)
        editText.addTextChangedListener(StepTextWatcher(this))

        // Run in a coroutine because the loader suspends for its 300 ms keyboard delay.
        launch {
            loadStepContentCoroutine(editText)
        }


        // Type 0 ends in a mark-done event and type 1 in a delete event, both sent after
        // owner.runDelayed.
        view.findViewById<View>(R.id.btn_done).setOnClickListener(StepMenuClickListener(this, 0))
        view.findViewById<View>(R.id.btn_delete).setOnClickListener(StepMenuClickListener(this, 1))
        view.findViewById<View>(R.id.btn_copy).setOnClickListener(DispatchClickListener(this, editText, 22))
        view.findViewById<View>(R.id.btn_save).setOnClickListener(StepMenuClickListener(this, 2))
    }
}
