/*
 * Shows a bottom-sheet menu for one step, whose id comes from the arguments bundle that
 * newInstance fills. It loads the step's stored content into an edit field. Edits go through a
 * serialized subject, are debounced, and are then posted on EventBus as content-update events. The
 * sync and delete buttons post their own events. The copy button puts the field's current text on
 * the clipboard.
 */
package nian.so.introspect

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import nian.so.base.Dog
import nian.so.helper.copyTextToClipboard
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.view.component.BaseBottomDialog
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

class IntrospectItemBottomMenuFragment : BaseBottomDialog() {
    /**
     * Serialized so that onNext calls from different threads reach the debounce one at a time.
     */
    private val bus = PublishSubject.create<String>().toSerialized()

    /**
     * Falls back to -1 only when no arguments bundle is set.
     */
    val stepId
        get() = arguments?.getLong(KEY_ID) ?: -1L

    private val position
        get() = arguments?.getInt(KEY_POSITION) ?: -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content updates are only posted once typing pauses
        bus
            .debounce(500, TimeUnit.MILLISECONDS)
            .subscribe(
                { text ->
                    changeText(text)
                },
                { e ->
                    e.printStackTrace();
                    Dog.e("error", e)
                }
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.bottom_menu_introspect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val editText = view.findViewById<EditText>(R.id.info)
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every change emits the trimmed text. Typing "abc" quickly sends three values,
                // but debounce passes only "abc", once 500 ms pass with no further change.
                bus.onNext(s.toString().trim())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        launch {
            val store = NianStore.getInstance()
            // If no step matches, the field stays empty.
            val step = store.queryStepById(stepId) ?: return@launch
            editText.apply {
                // setText fires afterTextChanged, so loading also posts a content-update event
                // with the stored text 500 ms later.
                setText(step.content)
                setSelection(step.content.length)
            }
        }
        view.findViewById<View>(R.id.menu_step_sync).setOnClickListener {
            delayDismiss {
                val event = IntrospectBottomMenuEvent(INTROSPECT_BOTTOM_MENU_EVENT_SYNC, stepId)
                EventBus.getDefault().post(event)
            }
        }
        view.findViewById<View>(R.id.menu_step_delete).setOnClickListener {
            delayDismiss {
                val event = IntrospectBottomMenuEvent(INTROSPECT_BOTTOM_MENU_EVENT_DELETE, stepId)
                EventBus.getDefault().post(event)
            }
        }
        view.findViewById<View>(R.id.menu_step_copy).setOnClickListener {
            delayDismiss {
                // Reads the field at click time, so text still waiting in the debounce is
                // included.
                val info = editText.text.toString().trim()
                requireActivity().copyTextToClipboard(msg = info)
            }
        }
    }

    private fun changeText(text: String) {
        // The event carries stepId so the receiver knows which step the text belongs to.
        val event =
            IntrospectBottomMenuEvent(INTROSPECT_BOTTOM_MENU_EVENT_CONTENT_UPDATE, stepId, text)
        EventBus.getDefault().post(event)
    }

    companion object {
        private const val KEY_ID = "stepId"
        private const val KEY_POSITION = "position"

        fun newInstance(stepId: Long, position: Int): IntrospectItemBottomMenuFragment {
            val f = IntrospectItemBottomMenuFragment()
            // Values go in the arguments bundle, so they survive when the fragment is recreated.
            f.arguments = Bundle().apply {
                putLong(KEY_ID, stepId)
                putInt(KEY_POSITION, position)
            }
            return f
        }
    }
}
