package nian.so.tools

import android.widget.ImageView
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class ToolsOfCountDownNewFragment : BaseDefaultFragment() {

    /**
     * Looked up on first access and cached, so read only after rootView exists.
     */
    private val image: ImageView by lazy {
        rootView.findViewById<ImageView>(R.id.image)
    }
}
