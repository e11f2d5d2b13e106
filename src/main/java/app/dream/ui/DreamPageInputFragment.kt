/*
 * Dialog for entering a page number. It shows the "total" argument as "/total", tints the input
 * field and confirm button with the accent color, and hands confirm taps to ClickDispatcher with
 * code 24. A coroutine started from the dialog opens the keyboard on the field after a short wait.
 */
package app.dream.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.adapter.ClickDispatcher
import nian.so.R
import nian.so.helper.showKeyboard
import nian.so.helper.useAccentColor
import nian.so.view.component.ScopedDialogFragment

class DreamPageInputFragment : ScopedDialogFragment() {

    /**
     * The lazy lookup needs the view to exist, so it must be touched only from onViewCreated on.
     */
    private val confirmButton: MaterialButton by lazy { requireView().findViewById(R.id.page_confirm) }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        super.onCreateView(inflater, group, bundle)
        return inflater.inflate(R.layout.dialog_dream_page_jump, group, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        val inputView: EditText = requireView().findViewById(R.id.page_edit)
        inputView.useAccentColor()
        val tvTotal: TextView = requireView().findViewById(R.id.tv_total)
        val arg = arguments
        // A missing bundle or key both show "/0".
        val argTotal: Int = arg?.getInt("total") ?: 0
        tvTotal.text = "/${argTotal}"
        confirmButton.useAccentColor()
        confirmButton.setOnClickListener(ClickDispatcher(24, this))
        // Give the dialog time to show before opening the keyboard
        launch {
            delay(400)
            // Looks the field up again by id; it is the same view as inputView.
            val moveEdit = requireView().findViewById<EditText>(R.id.page_edit)
            moveEdit.showKeyboard()
        }
    }
}
