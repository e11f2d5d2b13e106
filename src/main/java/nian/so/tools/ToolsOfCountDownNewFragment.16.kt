package nian.so.tools

import android.view.View
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class ToolsOfCountDownNewFragment : BaseDefaultFragment() {

    /**
     * Looked up on first access only, so rootView must already exist.
     */
    private val lineOfEnd: View by lazy {
        rootView.findViewById<View>(R.id.lineOfEnd)
    }

}
