/*
 * Handles a click according to an action code: code 0 takes the trimmed reply text and, if it is
 * not blank, launches SaveAndNotifyCoroutine on the fragment's scope; any other code launches
 * ClockInfoRefreshCoroutine.
 */
package app.clock.edit

import android.view.View
import kotlinx.coroutines.launch
import nian.so.App

class ActionClickListener(val clockInfoFragment: ClockInfoFragment, val viewClickAction: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (viewClickAction) {
            0 -> {
                val editText: String = clockInfoFragment.etReply.text.toString().trim()
                // Whitespace-only input counts as blank because the text is trimmed first, so it
                // only shows a toast and nothing is saved.
                if (editText.isBlank()) App.instance.showToast(0, "不能发布空内容")
                else {
                    clockInfoFragment.launch {
                        app.clock.edit.SaveAndNotifyCoroutine(editText)
                    }
                }
            }
            else -> {
                clockInfoFragment.launch {
                    app.clock.edit.ClockInfoRefreshCoroutine()
                }
            }
        }
    }
}
