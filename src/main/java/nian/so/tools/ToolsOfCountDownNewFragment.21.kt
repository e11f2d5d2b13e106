package nian.so.tools

import android.widget.EditText
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class ToolsOfCountDownNewFragment : BaseDefaultFragment() {

    // Description input, looked up in the root view on first access
    private val pickDesc: EditText by lazy {
        // Cached after the first read, so later root views are never searched.
        rootView.findViewById<EditText>(R.id.pickDesc)
    }
}
