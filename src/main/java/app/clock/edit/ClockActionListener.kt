/*
 * Handles clicks on the clock editing screen, and the action code given at construction decides
 * what a click does. Codes 0 and 1 start an image pick for the picture or the background, each
 * with its own request code. Code 2 checks the title, fills in a default color if needed, and then
 * starts CreateDreamTask or UpdateDreamTaskLauncher in the activity's coroutine scope. Code 3
 * opens a color picker, and any other code clears the chosen color.
 */
package app.clock.edit

import android.os.Bundle
import android.view.View
import app.colorpicker.dialog.ColorPickerDialogFragment
import kotlinx.coroutines.launch
import nian.so.App
import nian.so.clock.NewClockActivity
import nian.so.helper.DreamStore
import nian.so.helper.ThemeStore
import nian.so.helper.pickPic
import nian.so.helper.toColorHex

class ClockActionListener(private val activity: NewClockActivity, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        activity.run {
            when (action) {
                0 -> {
                    this.pickPic(1, this.imagePickRequest)
                }
                1 -> {
                    this.pickPic(1, this.backgroundPickRequest)
                }
                2 -> {
                    // A blank or whitespace-only title stops the save with a toast, and neither
                    // task is started.
                    if (titleInput().text.toString().isBlank()) {
                        App.instance.showToast("填写打卡记本名!")
                    } else {
                        // colorHex is empty when no color was picked or after the clear action
                        // below, so the default color is applied before either task runs.
                        if (this.colorHex.isEmpty()) {
                            applyColorHex(DreamStore.defaultColor.toColorHex())
                        }
                        if (!this.useSavedMenu) {
                            // useSavedMenu decides between creating and updating. Both run in the
                            // activity's coroutine scope.
                            launch {
                                CreateDreamTask(this@run).invoke()
                            }
                        } else {
                            launch {
                                UpdateDreamTaskLauncher(this@run).invoke()
                            }
                        }
                    }
                }
                3 -> {
                    val storeAccentColor = ThemeStore.storeAccentColor
                    val dialog = ColorPickerDialogFragment()
                    val bundle = Bundle()
                    // The picker receives eventIndex -1, position 0 and the current theme accent
                    // as its starting color.
                    bundle.putInt("eventIndex", -1)
                    bundle.putInt("color", storeAccentColor)
                    bundle.putInt("position", 0)
                    dialog.arguments = bundle
                    dialog.show(supportFragmentManager, "ColorPickerFragment")
                }
                else -> {
                    // Emptying colorHex means the next save falls back to the default color
                    // through the check in action 2.
                    this.colorHex = ""
                    this.colorView().setColor(ThemeStore.storeAccentColor)
                    this.colorView().hideCircle()
                }
            }
        }

    }

}
