/*
 * Routes the step list's menu callbacks by tag. Tag 1 opens a ClockInfoFragment for the step, tag
 * 2 shows a popup menu whose item clicks go to ItemActionHandler2, and tag 3 opens the tag editor;
 * other tags do nothing.
 */
package app.clock.edit

import android.os.Bundle
import android.view.View
import app.carton.ui.ItemActionHandler2
import app.dream.ui3.StepBaseActivity
import nian.so.clock.ClockInfoFragment
import androidx.appcompat.widget.PopupMenu
import nian.so.R
import nian.so.clock.StepClockShow
import nian.so.helper.ThemeStore
import nian.so.helper.getStrColor

/**
 * 菜单回调
 */
class StepMenuHandler(private val fragment: BelmeTraFragment) : (Int, StepClockShow, View) -> Unit {
    override fun invoke(tag: Int, stepShow: StepClockShow, view: View) {
        when (tag) {
            1 -> {
                val menuColor = fragment.dreamMenu?.color
                // The dream menu's colour is used when set; otherwise the stored accent colour is
                // used.
                val color: Int = if (menuColor != null) {
                    menuColor.getStrColor()
                } else {
                    ThemeStore.storeAccentColor
                }
                // The host (DreamStepsOfClockA) is a StepBaseActivity, whose text size and spacing
                // go into the sheet's arguments.
                val activity = fragment.requireActivity() as StepBaseActivity
                // The sheet goes to the activity's fragment manager, not the fragment's child
                // manager, so the activity owns it.
                val fragmentActivity = fragment.requireActivity()
                val stepId: Long = stepShow.stepWithDream.step.id
                val clockInfoFragment = ClockInfoFragment()
                val bundle = Bundle()
                bundle.putLong("stepId", stepId)
                bundle.putInt("stepTextSize", activity.textSize)
                bundle.putDouble("stepSpace", activity.textSpacing)
                bundle.putInt("color", color)
                clockInfoFragment.arguments = bundle
                clockInfoFragment.show(fragmentActivity.supportFragmentManager, "ClockInfoFragment")
            }

            2 -> {
                // The popup is anchored to the view that raised the callback.
                val popupMenu = PopupMenu(fragment.requireActivity(), view)
                popupMenu.menuInflater.inflate(
                    R.menu.follow_card_menu,
                    popupMenu.menu
                )
                popupMenu.setOnMenuItemClickListener(ItemActionHandler2(fragment, stepShow, 4))
                popupMenu.show()
            }

            3 -> {
                fragment.openTagEditor(stepShow)
            }
        }
    }
}
