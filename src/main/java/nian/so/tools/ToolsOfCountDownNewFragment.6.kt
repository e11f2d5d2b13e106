package nian.so.tools

import com.google.android.material.button.MaterialButton
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class ToolsOfCountDownNewFragment : BaseDefaultFragment() {
    /**
     * Resolved on first access, so rootView must exist by then.
     */
    private val submit: MaterialButton by lazy { rootView.findViewById(R.id.submit) }
}
