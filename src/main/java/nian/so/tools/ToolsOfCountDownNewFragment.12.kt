package nian.so.tools

import android.widget.TextView
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class ToolsOfCountDownNewFragment : BaseDefaultFragment() {

    /**
     * Looked up on first read, then cached for this fragment instance.
     */
    private val pickDateEndSub: TextView by lazy {
        rootView.findViewById<TextView>(R.id.pickDateEndSub)
    }

}
