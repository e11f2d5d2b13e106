package nian.so.tools

import android.view.View
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class ToolsOfCountDownNewFragment : BaseDefaultFragment() {
    // Line above the repeat options, resolved on first use
    private val repeatLine: View by lazy {
        // Needs rootView set first; the first result is cached and never re-queried.
        rootView.findViewById<View>(R.id.repeatLine)
    }
}
