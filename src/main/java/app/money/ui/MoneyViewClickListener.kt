/*
 * Handles taps in StatisticsFragment, with the id fixed at construction choosing the action:
 * toggling between the options panel and the panel root, reloading statistics, opening the money
 * filter sheet, or selecting one of two panels.
 */
package app.money.ui

import nian.so.base.gone
import nian.so.base.visible
import nian.so.R
import android.view.View

class MoneyViewClickListener(
    private val fragment: StatisticsFragment,
    private val id: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (id) {
            0 -> {
                // The toggle does nothing while rowItems is empty. Otherwise, a tap leaves exactly
                // one of the two panels visible.
                if (fragment.rowItems.size != 0) {
                    if (fragment.requireView().findViewById<View>(R.id.radio_panel_options).visibility == View.VISIBLE) {
                        fragment.requireView().findViewById<View>(R.id.radio_panel_options).gone()
                        fragment.requireView().findViewById<View>(R.id.panelRootView).visible()
                    } else {
                        fragment.requireView().findViewById<View>(R.id.radio_panel_options).visible()
                        fragment.requireView().findViewById<View>(R.id.panelRootView).gone()
                    }
                }
            }
            1 -> {
                fragment.reloadStatistics()
            }
            2 -> {
                // The sheet is shown through the child fragment manager, so it is tied to the
                // statistics fragment.
                MoneyFilterFragment().show(fragment.childFragmentManager, "MoneyBottomSheetFragment")
            }
            // Ids 3 and 4 select panel one; 5 and every other id select panel two.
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
