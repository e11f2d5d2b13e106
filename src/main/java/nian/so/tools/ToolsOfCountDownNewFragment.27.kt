package nian.so.tools

import android.view.View
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class ToolsOfCountDownNewFragment : BaseDefaultFragment() {

    /**
     * Looked up once on first access, so rootView must exist by then.
     */
    private val remindLayout: View by lazy {
        rootView.findViewById<View>(R.id.remindLayout)
    }
}
