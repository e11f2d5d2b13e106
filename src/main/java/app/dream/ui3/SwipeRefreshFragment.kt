/*
 * Base fragment that wires swiperefresh_layout once the view exists. It registers itself as the
 * refresh listener, using the accent colour and a white progress background. onRefresh does
 * nothing here, and the listener is removed again in onDestroy. Subclasses that override
 * onViewCreated must call super, or refresh is never wired.
 */
package app.dream.ui3

import android.os.Bundle
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.R
import nian.so.helper.ThemeStore

abstract class SwipeRefreshFragment : BaseStepFragment(), SwipeRefreshLayout.OnRefreshListener {

    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    override fun onRefresh() {
    }

    /**
     * The listener is removed before super.onDestroy, so the layout no longer refers to this
     * fragment.
     */
    override fun onDestroy() {
        swipeRefreshLayout?.setOnRefreshListener(null)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val swiper = view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh_layout).apply {
            setOnRefreshListener(this@SwipeRefreshFragment)
            setColorSchemeColors(ThemeStore.accentColor(requireContext()))
            setProgressBackgroundColorSchemeResource(R.color.white)
        }
        swipeRefreshLayout = swiper
    }

}
