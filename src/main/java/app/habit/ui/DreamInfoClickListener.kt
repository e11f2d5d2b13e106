/*
 * Handles three click actions on a DreamHabitFragment, chosen by kind. Kind 0 opens a
 * BelmeTraFragment bottom sheet for the fragment's dream, and 1 reloads the summary. Any other
 * kind shows a popup menu anchored to the summary text, and its item clicks go to
 * DreamMenuItemHandler.
 */
package app.habit.ui

import androidx.appcompat.widget.PopupMenu
import nian.so.R
import nian.so.view.component.BelmeTraFragment

class DreamInfoClickListener(private val owner: DreamHabitFragment, private val kind: Int) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        when (kind) {
            0 -> {
                val dreamId = owner.fragmentDreamId
                val fragment = BelmeTraFragment()
                val bundle = android.os.Bundle()
                bundle.putLong("dreamId", dreamId)
                fragment.arguments = bundle
                // The child fragment manager ties the sheet to the owner fragment's lifecycle.
                fragment.show(owner.getChildFragmentManager(), "BottomDreamInfoFragment")
            }
            1 -> {
                owner.reloadSummary()
            }
            else -> {
                val popup = PopupMenu(owner.requireActivity(), owner.summaryText)
                popup.menuInflater.inflate(R.menu.dream_info_click_listener_1e, popup.menu)
                popup.setOnMenuItemClickListener(DreamMenuItemHandler(owner, 0))
                popup.show()
            }
        }
    }
}
