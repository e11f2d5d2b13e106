package nian.so.tools

import androidx.appcompat.widget.SwitchCompat
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class ToolsOfCountDownNewFragment : BaseDefaultFragment() {
    /**
     * Looked up on first access only, so rootView must exist; later accesses reuse it.
     */
    private val dateEndSwitch: SwitchCompat by lazy {
        rootView.findViewById<SwitchCompat>(R.id.dateEndSwitch)
    }
}
