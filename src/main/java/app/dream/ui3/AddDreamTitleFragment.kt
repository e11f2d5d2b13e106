/*
 * Shows a dialog with one text field and a confirm button for entering a dream title. Once the
 * view exists, onViewCreated finds both views and tints them. It then pre-fills the field from the
 * stored value, sets ActionClickListener with code 0 on the button, and starts a coroutine that
 * runs ShowKeyboardDelayed.
 */
package app.dream.ui3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.getUserAddDreamTitle
import nian.so.helper.useAccentColor
import nian.so.view.component.ScopedDialogFragment

class AddDreamTitleFragment : ScopedDialogFragment() {

    var titleInput: EditText? = null
    var confirmButton: MaterialButton? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_add_dream_title, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        titleInput = view.findViewById(R.id.edit_title)
        confirmButton = view.findViewById(R.id.button_confirm)

        confirmButton?.useAccentColor()
        titleInput?.useAccentColor()

        val presetTitle = getUserAddDreamTitle(context)
        // A null or empty stored title leaves the field blank. Otherwise setSelection puts the
        // cursor after the last character, so a five-character title gives index 5.
        if (!presetTitle.isNullOrEmpty()) {
            titleInput?.setText(presetTitle)
            titleInput?.setSelection(presetTitle.length)
        }

        confirmButton?.setOnClickListener(ActionClickListener(this, 0))

        launch {
            ShowKeyboardDelayed(this@AddDreamTitleFragment).run()
        }
    }
}
