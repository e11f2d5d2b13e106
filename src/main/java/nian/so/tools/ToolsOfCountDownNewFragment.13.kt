package nian.so.tools

import android.widget.TextView
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class ToolsOfCountDownNewFragment : BaseDefaultFragment() {
    /**
     * Looked up once on first access, so rootView must already exist.
     */
    private val pickDateStartTitle: TextView by lazy {
        rootView.findViewById<TextView>(R.id.pickDateStartTitle)
    }
}
