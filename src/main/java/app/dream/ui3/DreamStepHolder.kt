/*
 * Binds a step card on top of StepViewHolder3, adding a thumbnail tinted with the dream's color
 * and a habit title line.
 */
package app.dream.ui3

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import nian.so.view.StepCardAdapterHelper
import nian.so.R
import nian.so.habit.StepHabitContent
import nian.so.helper.DreamStore
import nian.so.helper.StepWithDream
import nian.so.helper.useAccent

class DreamStepHolder(view: View) : StepViewHolder3(view) {
    val thumbnail: ImageView = view.findViewById(R.id.thumbnail)

    override fun bind(all: StepWithDream) {
        super.bind(all)

        applyTextSize()

        // Tinted only when DreamStore has a color for this dream id.
        val integer = DreamStore.dreamColors.get(all.dream.id)
        if (integer != null) thumbnail.useAccent(integer)

        // Visibility follows the step's content, while the text comes from its habit data; as?
        // yields null when that data is not a StepHabitContent.
        val empty = TextUtils.isEmpty(all.step.content)
        if (!empty) {
            titleText.visibility = View.VISIBLE
            titleText.text = StepCardAdapterHelper.getHabitItem(all.data as? StepHabitContent)
        } else {
            titleText.visibility = View.GONE
        }
    }
}
