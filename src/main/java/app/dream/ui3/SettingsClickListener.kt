/*
 * A single click listener that serves four controls, chosen by mode. Mode 0 opens the custom
 * editor background screen. Modes 1 and 2 select night or day and clear the other box, so at most
 * one of the two is checked afterwards. Any other mode checks the typed color and passes it to the
 * fragment.
 */
package app.dream.ui3

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import app.util2.AppLogHelper
import nian.so.App
import nian.so.helper.checkColor
import nian.so.view.CustomEditorBackgroundActivity
import java.util.Locale

internal class SettingsClickListener(private val mode: Int, private val fragment: StepColorFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val requestCode = CustomEditorBackgroundActivity.REQUEST_CODE
                val startActivity = Intent(
                    fragment.requireActivity(),
                    CustomEditorBackgroundActivity::class.java
                )
                fragment.startActivity(startActivity)
            }
            1 -> {
                // Night ends up checked and day cleared. If night is already checked, neither box
                // changes.
                if (!fragment.nightCheckBox.isChecked) {
                    fragment.dayCheckBox.isChecked = false
                    fragment.nightCheckBox.isChecked = true
                }
            }
            2 -> {
                // This is the mirror of mode 1: day ends up checked and night cleared.
                if (!fragment.dayCheckBox.isChecked) {
                    fragment.dayCheckBox.isChecked = true
                    fragment.nightCheckBox.isChecked = false
                }
            }
            else -> {
            val customColorInput = fragment.customColorInput.text.toString()
                val colorText = customColorInput.trim().toString()

                // The input is checked in this order: empty or whitespace-only text is rejected
                // first, then a missing day/night choice, and only then the color format. Each
                // failure shows its own toast and applies nothing.
                if (colorText.length == 0) {
                    val context = App.instance
                    AppLogHelper.showToast(0, "需填写颜色值")
                }
                else if (!fragment.dayCheckBox.isChecked && !fragment.nightCheckBox.isChecked) {
                    val context = App.instance
                    AppLogHelper.showToast(0, "先选择日/夜模式")
                } else {
                    // The text is upper-cased with Locale.ROOT and prefixed with #, so "ff0000"
                    // becomes "#FF0000". checkColor validates that exact string, and applyColor
                    // receives it unchanged.
                    val textFormat = colorText.uppercase(Locale.ROOT)
                    val colorTextFormat = "#$textFormat"
                    if (!colorTextFormat.checkColor()) {
                        val context = App.instance
                        AppLogHelper.showToast(0, "奇怪的颜色")
                    } else {
                        fragment.applyColor(colorTextFormat)
                    }
                }
            }
        }
    }
}
