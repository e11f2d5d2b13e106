/*
 * Handles clicks on step screens. The constructor used decides which fields are filled, and
 * onClick picks its branch by whether editor is null. The unused references stay null.
 */
package app.dream.ui3

import android.animation.ObjectAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util2.AppLogHelper
import nian.so.helper.toTag
import nian.so.view.DreamStepsOfTodoActivity
import nian.so.view.NewStepA

/**
 * Serves two screens. On the to-do list (built with a holder) both type values open the edit
 * fragment at the holder's current adapter position. In the step editor (built with a kind) kind
 * picks the action, and any value besides 0, 1 and 2 opens tagging.
 */
internal class StepClickListener : View.OnClickListener {
    /**
     * Set only by the holder constructor; it is dereferenced with !!, so it must be non-null in
     * that mode.
     */
    private val activity: DreamStepsOfTodoActivity?
    private val holder: RecyclerView.ViewHolder?
    private val type: Int
    /**
     * A null editor marks the to-do list mode.
     */
    private val editor: NewStepA?

    constructor(activity: DreamStepsOfTodoActivity, holder: RecyclerView.ViewHolder, type: Int) {
        this.activity = activity
        this.holder = holder
        this.type = type
        this.editor = null
    }

    constructor(activity: NewStepA, kind: Int) {
        this.activity = null
        this.holder = null
        this.type = kind
        this.editor = activity
    }

    override fun onClick(v: View) {
        val editor = editor
        if (editor == null) {
            when (type) {
                // The adapter position is read at click time, so it reflects moves since binding.
                // It can be RecyclerView.NO_POSITION when an update is pending.
                0 -> activity!!.showEditFragment(holder!!.adapterPosition)
                else -> activity!!.showEditFragment(holder!!.adapterPosition)
            }
            return
        }
        val activity = editor
        when (type) {
            0 -> {
                // Fades the ignoredLazy view out over 240 ms when currently editable, and in when
                // not. The flag is then flipped, so the fade matches the new state.
                if (activity.isEditable) {
                    ObjectAnimator.ofFloat(activity.ignoredLazy.value, "alpha", 1f, 0f)
                        .setDuration(240)
                        .start()
                } else {
                    ObjectAnimator.ofFloat(activity.ignoredLazy.value, "alpha", 0f, 1f)
                        .setDuration(240)
                        .start()
                }
                activity.isEditable = !activity.isEditable
            }
            1 -> {
                // The dream id may be null here and is passed on unchanged with the values 1 and
                // 24.
                DreamDialogs.showDreamList(activity, activity.dream?.id, 1, 24)
            }
            2 -> {
                // Shows an "updated" toast, then closes the editor through back navigation.
                AppLogHelper.showToast(0, "已更新")
                activity.onBackPressed()
            }
            else -> {
                // Tagging is refused with a toast while the step content is empty.
                if (activity.isContentEmpty()) {
                    AppLogHelper.showToast(0, "空进展无法直接添加标签")
                } else {
                    activity.toTag(
                        tags = activity.tags,
                        dreamId = activity.dreamId
                    )
                }
            }
        }
    }
}
