/*
 * Routes each tap on a chat screen control by the action code fixed at construction, and each code
 * drives a different part of the owning ChatFragment. Code 0 and the fallback read the owner's
 * input field, codes 1 and 3 open bottom sheets, code 2 asks before clearing, and code 4 passes
 * the channel's step id to the export tool.
 */
package app.actions

import android.os.Bundle
import android.view.View
import app.actions.ChatFragment.Companion.createStep
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch
import nian.so.App
import nian.so.R
import nian.so.helper.toToolCenter
import nian.so.helper.hideKeyboard
import nian.so.helper.colorButtons
import nian.so.tools.ChatTextSettingBottomDialog

internal class ChatActionClickListener(
    private val owner: ChatFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 ->  {
                // Trimming first makes input of only spaces count as empty, so it shows the toast
                // instead of creating a step.
                val content = owner.inputEdit.text.toString().trim()
                if (content.isBlank()) {
                    App.instance.showToast(0, "先填写内容")
                } else {
                    val step = owner.createStep(content)
                    // The step is built synchronously, and clearing the input then runs in the
                    // owner's coroutine scope with that step.
                    owner.launch { owner.clearInputText(step) }
                }
            }
            1 -> {
                val activity = owner.requireActivity()
                val dialog = ChatTextSettingBottomDialog()
                dialog.arguments = Bundle()
                dialog.show(activity.supportFragmentManager, "ChatTextSettingBottomDialog")
            }
            2 -> {
                MaterialAlertDialogBuilder(owner.requireActivity(), R.style.AlertDialogTheme).apply {
                    setCancelable(true)
                    setMessage("删除所有文本？")
                    // Only the positive button acts, through DialogClickHandler with code 0; the
                    // negative button passes null, so it only dismisses.
                    setPositiveButton("删除", DialogClickHandler(0, owner))
                    setNegativeButton("取消", null)
                }.create().colorButtons().show()
            }
            3 -> {
                val activity = owner.requireActivity()
                val stepId = owner.channel.stepId
                val dialog = ChatListFragment()
                val bundle = Bundle()
                bundle.putLong("stepId", stepId)
                dialog.arguments = bundle
                dialog.show(activity.supportFragmentManager, "ChatChannelBottomDialog")
            }
            4 -> {
                owner.requireActivity().toToolCenter("exportChatChannel", stepId = owner.channel.stepId)
            }
            else -> {
                val keyword = owner.inputEdit.text.toString().trim()
                // Any code other than 0–4 is handled as a search. A reload is launched only when
                // the trimmed text differs from the stored keyword, so repeated taps with the same
                // text do nothing.
                if (owner.keyword != keyword) {
                    owner.keyword = keyword
                    owner.inputEdit.hideKeyboard()
                    owner.launch { LoadChatCoroutine(owner) }
                }
            }
        }
    }
}
