/*
 * Shows a dialog fragment holding the text passed in the "msg" argument. onCreateView inflates the
 * layout. onViewCreated then either dismisses at once when there is no usable message, or binds
 * the text and the cancel listener.
 */
package app.step.edit

import app.action.ClickDispatcher
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import nian.so.R
import nian.so.view.component.ScopedDialogFragment

class MessageFragment : ScopedDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_dialog_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val message = arguments?.getString("msg")
        // A missing or whitespace-only message calls dismiss() and returns before any view
        // is bound.
        if ((message ?: "").isBlank()) {
            dismiss()
            return
        }
        view.apply {
            val mTv = findViewById<TextView>(R.id.tv_message)
            // The cancel tap goes through ClickDispatcher with code 22 and this fragment, rather
            // than calling dismiss() here.
            findViewById<View>(R.id.btn_cancel).setOnClickListener(ClickDispatcher(22, this@MessageFragment))
            // The blank check above has already passed, so this reads a non-blank message; the ""
            // fallback only guards the nullable call.
            mTv.text = arguments?.getString("msg") ?: ""
        }
    }
}
