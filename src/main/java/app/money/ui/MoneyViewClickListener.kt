package app.money.ui

import nian.so.R
import android.view.View
import com.bumptech.glide.e_2

class MoneyViewClickListener(
    private val fragment: StatisticsFragment,
    private val id: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (id) {
            0 -> {
                // With no rows, nothing toggles.
                if (fragment.rowItems.size != 0) {
                    // Any visibility other than VISIBLE counts as hidden, so the two views are
                    // swapped.
                    if (fragment.requireView().findViewById<View>(R.id.radio_panel_options).visibility == View.VISIBLE) {
                        e_2.y(fragment.requireView().findViewById<View>(R.id.radio_panel_options))
                        e_2.Y(fragment.requireView().findViewById<View>(R.id.panelRootView))
                    } else {
                        e_2.Y(fragment.requireView().findViewById<View>(R.id.radio_panel_options))
                        e_2.y(fragment.requireView().findViewById<View>(R.id.panelRootView))
                    }
                }
            }
            1 -> {
                fragment.useReloadStatistics()
            }
            2 -> {
                MoneyFilterFragment().show(fragment.childFragmentManager, "MoneyBottomSheetFragment")
            }
            // Ids 3 and 4 share an action, as do 5 and every other id.
            3 -> {
                fragment.selectPanelOne()
            }
            4 -> {
                fragment.selectPanelOne()
            }
            5 -> {
                fragment.selectPanelTwo()
            }
            else -> {
                fragment.selectPanelTwo()
            }
        }
    }
}
