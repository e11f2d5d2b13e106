package nian.so.tools

import android.widget.RadioButton
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class ToolsOfCountDownNewFragment : BaseDefaultFragment() {

    // "No repeat" option of the repeat radio group, looked up lazily from the root view.
    private val pickRepeatNone: RadioButton by lazy {
        // Resolved once on first read, so rootView must already hold this layout.
        rootView.findViewById<RadioButton>(R.id.pickRepeatNone)
    }

}
