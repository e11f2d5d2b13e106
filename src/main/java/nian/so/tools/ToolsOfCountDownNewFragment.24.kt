package nian.so.tools

import android.view.View
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

// Members used here, declared elsewhere in the class:
//   lateinit var rootView: View
class ToolsOfCountDownNewFragment : BaseDefaultFragment() {

    /**
     * First access needs rootView set; the found view is then cached.
     */
    private val clearColor: View by lazy {
        rootView.findViewById<View>(R.id.clearColor)
    }

}
