/*
 * Shared binding for the normal step cards. After the parent bind it sets, in this order, the
 * content line cap, the text with its size and spacing, the pinned marker and the reply count.
 * Subclasses call super.bindData first and then add their own views.
 */
package nian.so.view

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import nian.so.base.gone
import nian.so.base.visible
import nian.so.helper.StepWithDream
import nian.so.helper.checkType11
import nian.so.helper.setSelectedTextSize
import nian.so.reply.ReplyStore

import sa.nian.so.R

open class ViewHolderStepCardBaseOfNormalBase(view: View) : ViewHolderStepCardBase(view) {

    private val reward: ImageView = view.findViewById(R.id.reward)
    val tooBig: ImageView = view.findViewById(R.id.tooBig)
    val reply: TextView = view.findViewById(R.id.reply)

    override fun bindData(all: StepWithDream) {
        super.bindData(all)

        // Runs before showContent so the maxLines cap is already in place when the text is set.
        showToobig(all.step.tooBig)

        showContent(all, currentStepTextSize, currentStepSpace)

        showTop(all.step.atTop)

        showReply(all.step.id)
    }

    private fun showReply(id: Long?) {
        // The count comes from ReplyStore's map keyed by step id, and a missing entry counts as 0.
        // The badge shows only for one or more replies; for example, 3 shows "3".
        if (ReplyStore.queryEnable()) {
            val size = ReplyStore.queryMap()[id] ?: 0
            if (size > 0) {
                reply.visible()
                reply.text = "$size"
            } else {
                reply.gone()
            }
        } else {
            reply.gone()
        }

    }

    private fun showTop(atTop: Int) {
        // Only atTop equal to 1 shows the marker. 0 or any other value hides it.
        if (atTop == 1) {
            reward.visibility = View.VISIBLE
        } else {
            reward.visibility = View.GONE
        }
    }

    private fun showContent(item: StepWithDream, currentStepTextSize: Float, currentStepSpace: Float) {
        content.setSelectedTextSize(currentStepTextSize)
        content.setLineSpacing(0f, currentStepSpace)
        if (!TextUtils.isEmpty(item.step.content)) {
            content.visibility = View.VISIBLE
            content.text = item.step.content
        } else {
            content.visibility = View.GONE
        }

        // Runs on every bind, after the text and visibility are set, even when content is empty.
        content.checkType11(item.step)
    }

    private fun showToobig(tooBigFlag: Boolean) {
        if (tooBigFlag) {
            tooBig.visibility = View.VISIBLE
            content.maxLines = 8
        } else {
            tooBig.visibility = View.GONE
            // Resetting to Int.MAX_VALUE matters because holders are reused. Without it, a card
            // once capped at 8 lines would stay capped.
            content.maxLines = Int.MAX_VALUE
        }
    }

}
