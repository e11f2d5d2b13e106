/*
 * Handles long presses for many screens, with kind choosing the action and the type v is cast to.
 * Kinds 0 to 8 return true and consume the press. Kind 9 and any other kind return false, leaving
 * the long press unconsumed after their dialog or picker opens.
 */
package app.actions

import android.content.ClipboardManager
import android.content.Context.CLIPBOARD_SERVICE
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.actions.ChatFragment.Companion.createStep
import app.dashboard.IntrospectFragment
import app.dream.ui.DreamStepsFragment
import app.dream.ui3.AddDreamTitleFragment
import app.dream.ui3.DreamListFragment2
import app.dream.ui3.SharePreviewFragment
import app.habit.ui.DreamHabitFragment
import app.settings.AboutFragment
import app.step.edit.TextPreviewFragment
import kotlinx.coroutines.launch
import nian.so.App
import nian.so.helper.copyTextToClipboard
import nian.so.helper.pickPic
import nian.so.helper.scrollToIndexHard
import nian.so.reviews.ReviewsCardShow
import nian.so.todolist.TodoListEditFragment
import nian.so.view.CardMonthActivity
import nian.so.view.DreamStepsOfTodoActivity

class ViewClickHandler(val kind: Int, val v: Any?) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        return when (kind) {
            0 -> {
                val chatFragment = v as ChatFragment
                // Only the first clip item's text is used, and a missing clipboard service or clip
                // ends the case quietly.
                val clipboard = chatFragment.requireActivity().getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
                if (clipboard != null) {
                    val clipData = clipboard.primaryClip
                    if (clipData != null) {
                        val item = clipData.getItemAt(0)
                        // Null or empty text shows a toast; text of only whitespace passes this
                        // check but fails the blank test below, so it is dropped with no message.
                        if (item != null && item.text != null && item.text.toString().isNotEmpty()) {
                            val stepContent = item.text.toString()
                            if (!stepContent.isBlank()) {
                                // The new step is handed to SaveStepCoroutine, launched on the
                                // fragment.
                                val step = chatFragment.createStep(stepContent)
                                chatFragment.launch { SaveStepCoroutine(chatFragment, step) }
                            }
                        } else {
                            App.showToast(0, "剪切板上没内容(1)")
                        }
                    }
                }
                true
            }
            1 -> {
                val fragment = v as DreamHabitFragment
                fragment.reloadSummary(true)
                true
            }
            2 -> {
                val fragment = v as IntrospectFragment
                // Jumps the list back to its first item with offset 0.
                fragment.recyclerView.scrollToIndexHard(0, 0)
                true
            }
            3 -> {
                (v as DreamStepsFragment).pasteFromClipboard()
                true
            }
            4 -> {
                val reviewsCardShow = (v as ReviewsCardShow)
                // Copies the review card's title to the clipboard through the app instance, with a
                // confirming toast.
                App.instance.copyTextToClipboard(msg = reviewsCardShow.title, showToast = "标题复制好了")
                true
            }
            5 -> {
                val aboutFragment = v as AboutFragment
                val intent = Intent()
                intent.action = "nian.so.link.OPEN_MAIN"
                // The intent targets one package by action, so it only resolves if that app is
                // installed; otherwise startActivity throws and the catch shows a toast.
                intent.setPackage("nian.so.link")
                try {
                    aboutFragment.startActivity(intent)
                } catch (ex: Exception) {
                    App.showToast(0, "启动link失败，可能未安装")
                }
                true
            }
            6 -> {
                val stepEditFragment = v as TodoListEditFragment
                stepEditFragment.preExit()
                true
            }
            7 -> {
                val activity = (v as CardMonthActivity)
                // The picture picker opens only when hasColorPicker() is false.
                if (!activity.hasColorPicker()) {
                    activity.pickPic(1)
                }
                true
            }
            8 -> {
                val activity = v as DreamStepsOfTodoActivity
                val stepTextSize = activity.textSize
                val stepSpace = activity.textSpacing
                val todoListMultiLineDataEntryFragment = TextPreviewFragment()
                val bundle = Bundle()
                // The activity's text size and spacing are passed to the preview dialog as an int
                // and a double under these keys.
                bundle.putInt("stepTextSize", stepTextSize)
                bundle.putDouble("stepSpace", stepSpace)
                todoListMultiLineDataEntryFragment.arguments = bundle
                todoListMultiLineDataEntryFragment.show(activity.supportFragmentManager, "TodoListMultiLineDataEntryFragment")
                true
            }
            9 -> {
                (v as DreamListFragment2).requireActivity().let {
                    val addDreamTitleFragment = AddDreamTitleFragment()
                    addDreamTitleFragment.show(it.supportFragmentManager, "DreamTitleSettingDialog")
                }
                false
            }
            else -> {
                val fragment = v as SharePreviewFragment
                // Nothing opens when the fragment is detached and activity is null.
                fragment.activity?.pickPic(1)
                false
            }
        }
    }
}
