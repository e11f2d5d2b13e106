package nian.so.tools

import android.widget.TextView
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class ToolsOfCountDownNewFragment : BaseDefaultFragment() {

    // Lunar date text shown under the start date
    private val pickDateStartSub: TextView by lazy {
        // Resolved on first use, so rootView must already be inflated.
        rootView.findViewById<TextView>(R.id.pickDateStartSub)
    }
}
