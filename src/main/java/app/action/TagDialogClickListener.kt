/*
 * Handles two clicks on a tag dialog: action 0 checks the entered tag name and submits it, and any
 * other action runs SaveAndExitTask; both run inside the fragment's coroutine scope.
 */
package app.action

import android.view.View
import app.core.CommonHelpers
import app.util2.AppLogHelper
import kotlinx.coroutines.launch
import nian.so.App

class TagDialogClickListener(private val tagGroupFragment: TagGroupFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val text = CommonHelpers.getTrimmedText(tagGroupFragment.tagInput)
                // Input that is empty or only whitespace stops here with a toast, before any
                // duplicate check.
                if (text.isBlank()) {
                    val app = App.instance
                    AppLogHelper.showToast(0, "不能为空")
                    return
                }
                if (tagGroupFragment.tags.isNotEmpty()) {
                    // Names are compared exactly, so a tag that differs only in letter case is not
                    // treated as a duplicate.
                    val tag = tagGroupFragment.tags.find { it.name == text }
                    if (tag != null) {
                        val app2 = App.instance
                        AppLogHelper.showToast(0, "有重复")
                        return
                    }
                }
                tagGroupFragment.launch {
                    tagGroupFragment.submitTag(text)
                }
            }

            else -> {
                tagGroupFragment.launch {
                    SaveAndExitTask(tagGroupFragment).run()
                }
            }
        }
    }
}
