package nian.so.tools

import android.widget.TextView
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class ToolsOfCountDownNewFragment : BaseDefaultFragment() {

    /**
     * Looked up on first use, so rootView must exist by then.
     */
    private val pickDateEndMain: TextView by lazy { rootView.findViewById(R.id.pickDateEndMain) }

}
