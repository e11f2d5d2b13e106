/*
 * Handles the three menu buttons of ChatSelectFragment, picked by action. Action 0 asks to move or
 * export the selected chat lines into the first selected dream, action 1 toggles the selection of
 * every chat line, and any other value asks to delete the selected lines. Each confirmation goes
 * through an AlertDialogBuilder whose buttons carry ChatMoveDialogListener or
 * DialogOptionListener, so nothing changes until the user confirms.
 */
package app.actions

import android.view.View
import app.carton.ui.DialogOptionListener
import app.util.showToast
import calendar.range.AlertDialogBuilder
import nian.so.App
import nian.so.R
import nian.so.helper.colorButtons

internal class ChatMenuClickListener(private val owner: ChatSelectFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val dreamItems = owner.selectedItems
                val dst = dreamItems.filter { it.selected }
                // A target dream is required first. Without one, the method stops before it looks
                // at the chat lines.
                if (dst.size < 1) {
                    App.instance.showToast(0, "必须选择一个记本")
                    return
                }
                var baseItems = owner.chatItems
                var dst2 = baseItems.filter { it.selected }
                if (dst2.isEmpty()) {
                    App.instance.showToast(0, "必须选择一些文本")
                } else {
                    // Only the first selected dream is used, even if several are checked. dst is
                    // non-empty here, so index 0 exists.
                    var dest = dreamItems.filter { it.selected }.take(1)[0]
                    val dialog = AlertDialogBuilder(owner.requireActivity(), R.style.DialogTheme)
                    val params = dialog.params
                    // With a source dream the lines can only be moved (mode 0). A chat source
                    // offers cut (mode 1) on the positive button and copy (mode 2) on the negative
                    // one.
                    if (owner.hasDream()) {
                        params.cancelable = true
                        params.message = "确定将「${owner.selectedDream?.name ?: ""}」的 ${dst2.size} 条文本\n转移到「${dest.dream.name}」?"
                        dialog.setPositiveButton("转移", ChatMoveDialogListener(owner, dst2 as ArrayList<Any>, dest, 0))
                        val configDialog = dialog.create()
                        configDialog.colorButtons().show()
                    } else {
                        params.cancelable = true
                        params.message = "确定将「${owner.selectedChat.name}」的 ${dst2.size} 条文本\n导入到「${dest.dream.name}」?"
                        dialog.setPositiveButton("剪切导出", ChatMoveDialogListener(owner, dst2 as ArrayList<Any>, dest, 1))
                        dialog.setNegativeButton("复制导出", ChatMoveDialogListener(owner, dst2 as ArrayList<Any>, dest, 2))
                        dialog.create().colorButtons().show()
                    }
                }
            }
            1 -> {
                val baseItems = owner.chatItems
                if (baseItems.isNotEmpty()) {
                    // Select everything, unless everything is already selected; then clear the selection.
                    if (baseItems.any { item -> !item.selected }) {
                        // Example: with three lines and one unchecked, all three become checked.
                        // Pressed again, all three are cleared.
                        baseItems.forEachIndexed { i, dreamSelected ->
                            dreamSelected.selected = true
                        }
                    } else {
                        baseItems.forEachIndexed { i, dreamSelected ->
                            dreamSelected.selected = false
                        }
                    }
                    // The whole list is redrawn because any row may have changed.
                    owner.stepList.adapter?.notifyDataSetChanged()
                }
            }
            else -> {
                val baseItems = owner.chatItems
                var dst2 = baseItems.filter { it.selected }
                if (dst2.isEmpty()) {
                    App.instance.showToast(0, "必须选择一些进展")
                } else {
                    val dialog = AlertDialogBuilder(owner.requireActivity(), R.style.DialogTheme)
                    val params = dialog.params
                    params.cancelable = true
                    params.message = "确定将「${owner.selectedDream?.name ?: ""}」的 ${dst2.size} 条进展删除?"
                    // The delete confirmation hands the selection to DialogOptionListener with
                    // code 2.
                    dialog.setPositiveButton("删除", DialogOptionListener(owner, dst2 as ArrayList<Any>, 2))
                    val configDialog = dialog.create()
                    configDialog.colorButtons().show()
                }
            }
        }
    }
}
