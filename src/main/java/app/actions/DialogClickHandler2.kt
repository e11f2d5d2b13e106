/*
 * Handles a dialog's positive button according to mode, casting its untyped context and params to
 * what that mode expects. Mode 0 deletes a chat category and its steps, then reloads the chat
 * list. Any other mode runs MergeFinishTask for a dream merge.
 */
package app.actions

import android.content.DialogInterface
import app.channel.ChannelCallback
import app.dream.ui3.MergeFinishTask
import kotlinx.coroutines.launch
import nian.so.App
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.deleteStep
import nian.so.view.DreamMergePartActivity
import nian.so.view.DreamSelected
import nian.so.view.StepSelected

class DialogClickHandler2(
    private val context: Any,
    private val param1: Any,
    private val param2: Any,
    private val mode: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                // Mode 0 needs a ChatListFragment, a ChatChannel and a List<Step>. Other types
                // make these casts throw ClassCastException.
                val fragment = context as ChatListFragment
                val group = param1 as ChatChannel
                val stepList = param2 as List<Step>
                fragment.launch {
                    // The category's own step is deleted first, then each step found for it, all
                    // inside the fragment's coroutine scope.
                    NianStore.getInstance().deleteStep(group.stepId)
                    stepList.forEach { step ->
                        NianStore.getInstance().deleteStep(step.id)
                    }
                    App.instance.showToast("已删除该分类及其文本")
                    // currentGroup is reset to defaultGroup before reloading, because the group it
                    // pointed to has just been deleted.
                    fragment.currentGroup = fragment.defaultGroup
                    fragment.loadChats(fragment.currentGroup.stepId, ChannelCallback(1, group))
                }
            }

            else -> {
                // Every mode other than 0 needs a DreamMergePartActivity, an
                // ArrayList<StepSelected> and a DreamSelected.
                val fragment = context as DreamMergePartActivity
                val list = param1 as ArrayList<StepSelected>
                val selected = param2 as DreamSelected
                val dreamId: Long = selected.dream.id
                fragment.launch {
                    MergeFinishTask(list, fragment, dreamId).run()
                }
            }
        }
    }
}
