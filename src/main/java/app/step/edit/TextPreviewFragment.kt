/*
 * Shows a dialog that previews step text under the current date and time. The text size and line
 * spacing come from the arguments. onViewCreated applies both to the edit field and wires cancel
 * to dismiss() and confirm to EditDialogClickListener. It then starts a coroutine that shows the
 * keyboard.
 */
package app.step.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.dfYYYYMMDDHHMMSS
import nian.so.helper.setSelectedTextSize
import nian.so.view.component.ScopedDialogFragment
import org.threeten.bp.LocalDateTime

class TextPreviewFragment : ScopedDialogFragment() {

    /**
     * Both lazy lookups dereference view with !!, so they must first be read after onCreateView
     * has returned a view.
     */
    val previewView by lazy { view!!.findViewById<View>(R.id.content) }
    val editText by lazy { view!!.findViewById<AppCompatEditText>(R.id.note_edit_text) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_stepnote_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.date_time)
            .apply {
                text = LocalDateTime.now().format(dfYYYYMMDDHHMMSS)
            }
        val stepTextSize = arguments?.getInt("stepTextSize")
        val stepSpace = arguments?.getDouble("stepSpace")

        // If arguments is null, the !! throws. A bundle without the key yields 0 from getInt and
        // 0.0 from getDouble instead.
        editText.setSelectedTextSize(stepTextSize!!.toFloat())
        editText.setLineSpacing(0f, stepSpace!!.toFloat())

        // The empty listener makes the preview area clickable, so taps on it are consumed and do
        // nothing.
        previewView.setOnClickListener { }

        view.findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.btn_confirm).setOnClickListener(EditDialogClickListener(this, 0))
        launch {
            delayedKeyboardShow()
        }
    }
}
