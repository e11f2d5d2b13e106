package nian.so.tools

import android.view.View
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class ToolsOfCountDownNewFragment : BaseDefaultFragment() {

    /**
     * Found on first access and then cached, so read only after rootView exists.
     */
    private val pickDateEnd: View by lazy { rootView.findViewById<View>(R.id.pickDateEnd) }
}
