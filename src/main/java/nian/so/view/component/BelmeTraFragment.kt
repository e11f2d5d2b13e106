/*
 * Dialog fragment for one dream id passed in its arguments: onCreateView inflates the dream-detail
 * layout, and onViewCreated checks the id, wires the close button and starts loadIntroText in a
 * coroutine with the content view and this fragment.
 */
package nian.so.view.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlinx.coroutines.launch
import nian.so.R

class BelmeTraFragment : ScopedDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, state: Bundle?): View? {
        super.onCreateView(inflater, parent, state)
        return inflater.inflate(R.layout.fragment_dream_detail, parent, false)
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        // A missing "dreamId" argument falls back to -1, so the check below closes the dialog at
        // once.
        val email = arguments?.getLong("dreamId", -1L) ?: -1L
        if (email < 0) {
            dismiss()
            return
        }
        val debt = view.findViewById<TextView>(R.id.textContent)
        view.findViewById<View>(R.id.closeBtn).setOnClickListener {
            dismiss()
        }
        launch { loadIntroText(debt, this@BelmeTraFragment) }
    }
}
