/*
 * Handles the clicks on the money-dream screen, with type choosing the action. Types 0 and 1 open
 * the picture picker, each with its own request code. Type 2 checks the entered title and then
 * updates or creates the dream in a coroutine on the activity. Type 3 opens the colour picker. Any
 * other type clears the chosen colour back to the default.
 */
package app.dream.ui3

import androidx.core.content.ContextCompat
import nian.so.R
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.colorpicker.dialog.ColorPickerDialogFragment
import app.util2.AppLogHelper
import kotlinx.coroutines.launch
import nian.so.helper.ThemeStore
import nian.so.helper.getStrColor
import nian.so.helper.hideKeyboard
import nian.so.helper.pickPic
import nian.so.model.NianStore
import nian.so.model.queryDreamByTitle
import nian.so.view.NewMoneyDreamA

class NewMoneyDreamClickListener(
    val activity: NewMoneyDreamA,
    val type: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = activity
        when (type) {
            0 -> activity.pickPic(1, activity.changeRequestCode)
            1 -> activity.pickPic(1, activity.pickRequestCode)
            2 -> {
                // Trimming drops every character up to and including the space, so input made only
                // of blanks counts as empty.
                val amount = activity.amountEdit.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(amount)) {
                    AppLogHelper.showToast(0, "没想好记本名?")
                } else {
                    val store = NianStore.getInstance()
                    val dream = store.queryDreamByTitle(amount)
                    // When editing a saved dream, a title that belongs to that same dream is
                    // allowed, so saving without renaming still works. When creating a dream, any
                    // existing dream with the title blocks it.
                    if (activity.useSavedMenu) {
                        if (dream != null && dream.id != activity.dreamId) {
                            AppLogHelper.showToast(0, "记本名已使用，或者试试重新打开 nian")
                            return
                        }
                    } else if (dream != null) {
                        AppLogHelper.showToast(0, "记本名已使用，或者试试重新打开 nian")
                        return
                    }
                    // The branch is chosen again here because the duplicate checks above either
                    // return or fall through to this point.
                    if (activity.useSavedMenu) {
                        activity.launch { AccountUpdateTask(activity, amount) }
                    } else {
                        activity.launch { CreateDreamAndFinishTask(amount, activity).run() }
                    }
                }
            }
            3 -> {
                activity.amountEdit.hideKeyboard(true)
                var color: Int
                val dreamMenu = activity.dreamMenu
                // The picker starts on the dream menu's colour when one is set and not blank.
                // Otherwise it starts on the theme accent colour.
                color = if (dreamMenu != null && !dreamMenu.color.isNullOrBlank()) {
                    activity.dreamMenu!!.color.getStrColor()
                } else {
                    ThemeStore.getStoreAccentColor()
                }

                val args = Bundle().apply {
                    putInt("eventIndex", -1)
                    putInt("color", color)
                    putInt("position", 0)
                }

                val fragment = ColorPickerDialogFragment().apply {
                    arguments = args
                }
                fragment.show(activity.supportFragmentManager, "ColorPickerFragment")
            }
            else -> {
                // An empty string marks that no custom colour is chosen. The swatch shows the
                // current_dream_color resource and is refreshed so the change is drawn.
                activity.color = ""
                val defaultColor = ContextCompat.getColor(activity, R.color.current_dream_color)
                activity.colorView.setColor(defaultColor)
                activity.colorView.refresh()
            }
        }
    }
}
