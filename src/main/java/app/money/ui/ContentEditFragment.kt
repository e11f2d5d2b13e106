/*
 * Shows a dialog with one text field, prefilled from the "content" argument, and save and cancel
 * buttons. onViewCreated finds the views, fills the field, gives the buttons codes 0 and 1, and
 * starts the delayed keyboard call.
 */
package app.money.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.view.component.ScopedDialogFragment

class ContentEditFragment : ScopedDialogFragment() {
    /**
     * These view fields stay null until onViewCreated assigns them, so every use goes through a
     * safe call.
     */
    var contentInput: EditText? = null
    var saveButton: Button? = null
    var cancelButton: Button? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.layout_content_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        contentInput = view.findViewById(R.id.contentInput)
        saveButton = view.findViewById(R.id.saveLink)
        cancelButton = view.findViewById(R.id.cancel)

        // A missing argument becomes an empty string, and the prefill is skipped.
        val extra = arguments?.getString("content") ?: ""

        if (!TextUtils.isEmpty(extra)) {
            contentInput?.setText(extra)
            // Puts the caret after the last character, for example at 5 for "hello".
            contentInput?.setSelection(extra.length)
        }

        saveButton?.setOnClickListener(ClickActionListener(this, 0))
        cancelButton?.setOnClickListener(ClickActionListener(this, 1))

        this.launch { showKeyboardAfterDelay(this@ContentEditFragment) }
    }
}
