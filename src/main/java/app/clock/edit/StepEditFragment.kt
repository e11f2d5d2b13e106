/*
 * Shows a dialog with a text field for editing a step, styled from its arguments, with a live
 * character count. onCreateView inflates the layout. onViewCreated binds the views, applies text
 * size, line spacing and accent color, and attaches the counter watcher. A coroutine then focuses
 * the field and opens the soft keyboard after a delay. In this class both the save button and the
 * dismiss button only close the dialog.
 */
package app.clock.edit

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.clock.StepClockContent
import nian.so.helper.getContextLength
import nian.so.helper.setSelectedTextSize
import nian.so.helper.useAccentColor
import nian.so.helper.ThemeStore
import nian.so.model.Step
import nian.so.view.component.ScopedDialogFragment

class StepEditFragment : ScopedDialogFragment() {

    var step: Step? = null
    var clockContent: StepClockContent? = null

    /**
     * Assigned in onViewCreated; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var etReply: AppCompatEditText
    lateinit var submit: View
    lateinit var textCount: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_step_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.etReply = view.findViewById(R.id.et_content)
        this.submit = view.findViewById(R.id.fab_save)
        this.textCount = view.findViewById(R.id.tv_text_count)

        // A null arguments bundle fails at the !! below, while a missing key inside the bundle
        // yields 0 or 0.0.
        val stepTextSize = arguments?.getInt("stepTextSize")
        val stepSpace = arguments?.getDouble("stepSpace")
        etReply.setSelectedTextSize(stepTextSize!!.toFloat())
        etReply.setLineSpacing(0f, stepSpace!!.toFloat())
        etReply.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateTextCount(this@StepEditFragment, s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // getInt returns 0 for a missing key, so the theme accent is used only when arguments
        // itself is null.
        val color = arguments?.getInt("color") ?: ThemeStore.storeAccentColor
        etReply.useAccentColor(color)
        submit.setOnClickListener {
            this@StepEditFragment.dismiss()
        }
        requireView().findViewById<View>(R.id.btn_dismiss).setOnClickListener {
            this.dismiss()
        }

        // launch uses the coroutine scope from ScopedDialogFragment, and focus and the keyboard
        // come 400 ms after the view is set up.
        launch {
            delay(400)
            showReply()
        }
    }

    // Focuses the input and brings up the soft keyboard.
    private fun showReply() {
        etReply.requestFocus()
        // If getSystemService returns null, the field keeps focus but no keyboard is requested.
        requireContext().getSystemService(InputMethodManager::class.java)
            ?.showSoftInput(etReply, InputMethodManager.SHOW_IMPLICIT)
    }

    companion object {
        @JvmStatic
        fun updateTextCount(
            fragment: StepEditFragment,
            text: String
        ) {
            // Called from afterTextChanged on every edit, so the label always shows
            // getContextLength of the current text with the 字 suffix.
            fragment.textCount.text = "${text.getContextLength()}字"
        }
    }

}
