/*
 * Returns one view from the owner's layout, picked by kind 0 to 7, with any other kind giving the
 * second title view. The result is typed Any?, so callers cast it; ScrollToDateCoroutine casts
 * kind 0 to AppBarLayout.
 */
package app.dream.ui

import belmetra.BelmeTraFragment4
import android.view.View
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import android.widget.ImageView
import android.widget.TextView
import nian.so.R
import nian.so.view.component.ProcessBar

class ViewFinder(private val owner: BelmeTraFragment4, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // requireView throws if the fragment has no view yet, and findViewById returns
                // null when the id is absent from the layout.
                return owner.requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)
            }
            1 -> {
                return owner.requireView().findViewById<View>(R.id.recycler_view)
            }
            2 -> {
                return owner.requireView().findViewById<View>(R.id.swipe_refresh_layout)
            }
            3 -> {
                return owner.requireView().findViewById<TextView>(R.id.tv_step_more)
            }
            4 -> {
                return owner.requireView().findViewById<ImageView>(R.id.iv_bg)
            }
            5 -> {
                return owner.requireView().findViewById<FloatingActionButton>(R.id.fab)
            }
            6 -> {
                return owner.requireView().findViewById<ProcessBar>(R.id.nian_process)
            }
            7 -> {
                return owner.requireView().findViewById<TextView>(R.id.tv_dream_title)
            }
            else -> {
                return owner.requireView().findViewById<TextView>(R.id.tv_dream_title_2)
            }
        }
    }
}
