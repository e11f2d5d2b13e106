package nian.so.tools

import android.view.View
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class ToolsOfCountDownNewFragment : BaseDefaultFragment() {

    /**
     * Read only after rootView is set; the first lookup is cached.
     */
    private val clearImage: View by lazy {
        rootView.findViewById<View>(R.id.clearImage)
    }

}
