package nian.so.tools

import nian.so.view.BaseDefaultFragment
import nian.so.view.component.CustomColorView2
import so.nian.android.R

class ToolsOfCountDownNewFragment : BaseDefaultFragment() {

    /**
     * Looked up once on first access, so rootView must exist by then.
     */
    private val colorView: CustomColorView2 by lazy {
        rootView.findViewById<CustomColorView2>(R.id.colorView)
    }

}
