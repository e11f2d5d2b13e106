/*
 * Dialog for viewing and editing one progress step, found through the stepId and dreamId
 * arguments. onViewCreated wires the cancel, save and save-with-text buttons to
 * ActionClickListener codes 0, 1 and 2. For a valid step it then loads the step and its dream,
 * fills the text and creation time, and parses the dream's sExt2 JSON into dreamMenu. When that
 * menu's showStyle is set, the number field and unit are shown and focused. ActionClickListener
 * reads inputNumber and dreamMenu back when a button is pressed.
 */
package progress.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.helper.dfYYYYMMDDHHMM
import nian.so.helper.showKeyboard
import nian.so.helper.timeToLocalDateTime1000
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.model.queryStepById
import nian.so.progress.ProgressDreamMenu
import nian.so.view.component.ScopedDialogFragment
import app.dream.ui2.DebouncedTextWatcher

class ProgressStepFragment : ScopedDialogFragment() {
    var dreamMenu: ProgressDreamMenu? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.modal_progress_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.task_edit_cancel).setOnClickListener(ActionClickListener(this, 0))
        view.findViewById<View>(R.id.save_btn)
            .setOnClickListener(ActionClickListener(this, 1))
        view.findViewById<View>(R.id.save_edit_btn)
            .setOnClickListener(ActionClickListener(this, 2))

        // A negative stepId, including the -1 default when the argument is missing, leaves only
        // the three buttons wired. The copy button then has no handler and nothing is loaded.
        if (stepId < 0) {
            return
        }

        view.findViewById<View>(R.id.copy)
            .setOnClickListener(ActionClickListener(this, 3))

        val editText = requireView().findViewById<EditText>(R.id.input)
        editText.addTextChangedListener(DebouncedTextWatcher.instance)

        val store = NianStore.getInstance()
        // If the step or its dream is missing, the method returns here and dreamMenu stays null.
        // The number check in ActionClickListener is then skipped.
        val step = store.queryStepById(stepId) ?: return
        val dream = store.queryDreamById(arguments?.getLong("dreamId") ?: -1) ?: return

        editText.setText(step.content)
        // Places the cursor after the existing text.
        editText.setSelection(step.content.length)

        requireView().findViewById<TextView>(R.id.created_time).text =
            step.createAt.timeToLocalDateTime1000().format(dfYYYYMMDDHHMM)

        val pm = GsonHelper.getInstance()
            .fromJson(dream.sExt2, ProgressDreamMenu::class.java)
        dreamMenu = pm

        if (pm.showStyle) {
            pm.unit.also { requireView().findViewById<TextView>(R.id.unit).text = it }
            // Waits 500 ms in the fragment's coroutine scope before requesting the keyboard for
            // the number field.
            launch {
                delay(500)
                requireView().findViewById<EditText>(R.id.progress_number).showKeyboard()
            }
            // The field is prefilled only for a positive atTop, so a stored 0 leaves it empty.
            if (step.atTop > 0) {
                (requireView().findViewById<View>(R.id.progress_number) as EditText).setText(
                    "${step.atTop}"
                )
            }
            (requireView().findViewById<View>(R.id.progress_input)).visibility = android.view.View.VISIBLE
        } else {
            (requireView().findViewById<View>(R.id.progress_input)).visibility = android.view.View.GONE
        }
    }

    /**
     * Reads the number field on every access and needs the view to exist. For example, "12" gives
     * 12, while "" or "abc" gives 0.
     */
    val inputNumber: Int get() = requireView().findViewById<EditText>(R.id.progress_number).text.toString().toIntOrNull() ?: 0

    val stepId: Long get() = arguments?.getLong("stepId") ?: -1
}
