/*
 * Handles the two buttons of a [TagEditFragment] tag editor. Index 0 checks the chosen icon and
 * the typed category name, then launches a save or refresh coroutine on the fragment. Any other
 * index closes the dialog.
 */
package app.money.ui

import android.view.View
import app.util2.AppLogHelper
import kotlinx.coroutines.launch

/**
 * index 为 0 时校验图标与类别后保存，否则关闭 [TagEditFragment]。
 */
class ClickHandler(
    private val owner: TagEditFragment,
    private val index: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val frag = owner
        when (index) {
            // Checks run in order: icon, then a non-blank name, then length. The first failure
            // shows a toast and returns, so no coroutine is started.
            0 -> {
                val selectedKey = frag.tagKey
                if (selectedKey == null || selectedKey.isBlank()) {
                    AppLogHelper.showToast(0, "没有选择图标")
                    return
                }
                val input = frag.inputField.text
                if (input == null || input.isBlank()) {
                    AppLogHelper.showToast(0, "没有填写类别")
                    return
                }
                // Length counts the characters of the text, so an 8-character name passes and a
                // 9-character one is rejected.
                if (frag.inputField.text.toString().length > 8) {
                    AppLogHelper.showToast(0, "不超过8个汉字")
                    return
                }
                if (frag.initialTag.isBlank()) {
                    frag.launch { saveMoneyTag(frag) }
                } else {
                    frag.launch { refreshMoneyTags(frag) }
                }
            }
            else -> {
                frag.dismiss()
            }
        }
    }
}
