package nian.so.tools

import android.widget.EditText
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class ToolsOfCountDownNewFragment : BaseDefaultFragment() {

    /**
     * Resolved on first access and cached, so rootView must exist by then.
     */
    private val pickTitle: EditText by lazy {
        rootView.findViewById<EditText>(R.id.pickTitle)
    }

}
