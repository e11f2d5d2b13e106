package nian.so.tools

import android.view.View
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class ToolsOfCountDownNewFragment : BaseDefaultFragment() {

    /**
     * Looked up on first access and cached; rootView must exist by then.
     */
    private val pickDateEndLayout: View by lazy {
        rootView.findViewById<View>(R.id.pickDateEndLayout)
    }

}
