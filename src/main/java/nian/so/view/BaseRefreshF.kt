/*
 * Base fragment that finds the swipe_container refresh layout in onViewCreated, registers itself
 * as its refresh listener, and colors its spinner from the theme accent. Subclasses use the
 * helpers to show or hide the spinner and to enable swiping. The helpers read a lateinit field, so
 * they must only be called after onViewCreated has run.
 */
package nian.so.view

import android.os.Bundle
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import nian.so.music.helper.ThemeStore
import sa.nian.so.R

abstract class BaseRefreshF : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var swipeLayout: SwipeRefreshLayout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipeLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipe_container).apply {
            setOnRefreshListener(this@BaseRefreshF)
            setColorSchemeColors(ThemeStore.accentColor(requireContext()))
            setProgressBackgroundColorSchemeResource(R.color.background)
        }
    }

    fun loadingData(loading: Boolean) {
        swipeLayout.isRefreshing = loading
    }

    fun isRefreshing(): Boolean {
        return swipeLayout.isRefreshing
    }

    fun setRefreshEnable(flag: Boolean) {
        swipeLayout.isEnabled = flag
    }

    open override fun onRefresh() {
    }

    override fun onDestroy() {
        // Clearing the listener stops the layout from keeping a reference back to this fragment.
        swipeLayout.setOnRefreshListener(null)
        super.onDestroy()
    }
}
