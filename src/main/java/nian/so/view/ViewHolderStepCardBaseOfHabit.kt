/*
 * Binds a habit step card. After the shared base binding, it tints the check icon with the dream's
 * stored color and fills the content line from the step's habit data.
 */
package nian.so.view

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import nian.so.habit.StepHabitContent
import nian.so.helper.DreamStore
import nian.so.helper.StepWithDream
import nian.so.helper.useAccent

import sa.nian.so.R

class ViewHolderStepCardBaseOfHabit(view: View) : ViewHolderStepCardBase(view) {

    private val checkIcon: ImageView = view.findViewById(R.id.checkIcon)

    override fun bindData(all: StepWithDream) {
        super.bindData(all)
        showContent(all)
    }

    private fun showContent(item: StepWithDream) {

        useContentSpace()

        // If there is no color entry for this dream id, the icon keeps whatever tint a previous
        // bind gave it.
        val color = DreamStore.dreamColors[item.dream.id]
        if (color != null) {
            checkIcon.useAccent(color)
        }

        if (!TextUtils.isEmpty(item.step.content)) {
            content.visibility = View.VISIBLE
            val data = item.data
            val mData = (data as? StepHabitContent)
            // Whether the line is shown depends on step.content, but its text comes from the
            // parsed data. mData is null when data is not a StepHabitContent.
            content.text = StepCardAdapterHelper.getHabitItem(mData)
        } else {
            content.visibility = View.GONE
        }
    }

}
