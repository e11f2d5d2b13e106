/*
 * Handles taps on the new-or-edit dream screen, with the action fixed by the type passed in.
 * Picking a cover or content image goes through pickPic with one of the activity's two request
 * codes. Saving checks the title and hands off to a coroutine in the activity's scope. The color
 * branches either open a picker or reset the color, and every branch reads and writes fields of
 * the NewDreamA activity.
 */
package app.dream.ui3

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.colorpicker.dialog.ColorPickerDialogFragment
import app.util2.AppLogHelper
import kotlinx.coroutines.launch
import nian.so.helper.ThemeStore
import nian.so.helper.hideKeyboard
import nian.so.helper.pickPic
import nian.so.model.NianStore
import nian.so.model.queryDreamByTitle
import nian.so.view.NewDreamA

class NewDreamClickListener2(val activity: NewDreamA, val type: Int) : View.OnClickListener {
    companion object {
        const val PICK_COVER: Int = 0
        const val PICK_CONTENT: Int = 1
        const val SAVE_DREAM: Int = 2
        const val PICK_COLOR: Int = 3
    }

    override fun onClick(view: View?) {
        when (type) {
            PICK_COVER -> {
                // The request code passed is the only difference between this branch and the next.
                activity.pickPic(1, activity.pickRequestCode)
            }
            PICK_CONTENT -> {
                activity.pickPic(1, activity.changeRequestCode)
            }
            SAVE_DREAM -> {
                // The trim drops every character up to and including the space, so a title made
                // only of spaces or control characters counts as empty.
                val dreamTitle = activity.titleEdit.text.toString().trim { it <= ' ' }

                if (TextUtils.isEmpty(dreamTitle)) {
                    AppLogHelper.showToast(
                        0,
                        "没想好记本名?"
                    )
                    return
                }

                val dream = nian.so.model.NianStore.getInstance().queryDreamByTitle(dreamTitle)
                // A new dream may not reuse any existing title. In edit mode a match is rejected
                // only when it belongs to another dream, so keeping the current title passes.
                if (!activity.isEditMode && dream != null) {
                    AppLogHelper.showToast(0, "记本名已使用，或者试试重新打开 nian")
                    return
                } else if (activity.isEditMode && dream != null && dream.id != activity.dreamId) {
                    AppLogHelper.showToast(0, "记本名已使用，或者试试重新打开 nian")
                    return
                }

                val dreamContent = activity.contentEdit.text.toString().trim { it <= ' ' }

                // Editing finishes through NewDreamFinishCoroutine and creating goes through
                // NewDreamSaveTask; both receive the trimmed title and content.
                if (activity.isEditMode) {
                    activity.launch {
                        NewDreamFinishCoroutine(dreamTitle, dreamContent, activity).invoke(this)
                    }
                } else {
                    activity.launch {
                        NewDreamSaveTask(dreamTitle, dreamContent, activity).run()
                    }
                }
            }
            PICK_COLOR -> {
                activity.titleEdit.hideKeyboard(true)
                activity.contentEdit.hideKeyboard(true)
                val colorCode = activity.dreamColor

                // The picker is given the current dreamColor through its arguments.
                ColorPickerDialogFragment().also {
                    val args = Bundle()
                    args.putInt("eventIndex", -1)
                    args.putInt("color", colorCode)
                    args.putInt("position", 0)
                    it.setArguments(args)
                    it.show(
                        activity.supportFragmentManager,
                        "ColorPickerDialog"
                    )
                }
            }
            else -> {
                // Any type other than the four constants clears the stored color and shows the
                // theme accent color in the color view with its circle hidden.
                activity.color = ""
                activity.colorView.also {
                    it.setColor(ThemeStore.storeAccentColor)
                    it.hideCircle()
                }
            }
        }
    }
}
