/*
 * Binds a clock step card on top of the base binding: it applies the text size, tints the icon
 * with the dream's color from DreamStore when one exists, and shows the title only for steps with
 * content.
 */
package app.dream.ui3

import nian.so.view.StepCardAdapterHelper
import nian.so.R
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import nian.so.clock.StepClockContent
import nian.so.helper.DreamStore
import nian.so.helper.StepWithDream
import nian.so.helper.timeToStopwatch
import nian.so.helper.useAccent

class ClockStepViewHolder(view: View) : StepViewHolder3(view) {

    val colorImage: ImageView = itemView.findViewById(R.id.icon)

    val timerText: TextView = itemView.findViewById(R.id.timer_text)

    override fun bind(all: StepWithDream) {
        super.bind(all)
        applyTextSize()
        DreamStore.dreamColors[all.dream.id]?.let {
            colorImage.useAccent(it)
        }
        if (!TextUtils.isEmpty(all.step.content)) {
            titleText.visibility = View.VISIBLE
            (all.data as? StepClockContent)?.let {
                timerText.text = timeToStopwatch(it.diff)
                titleText.text = StepCardAdapterHelper.getClockItem(it)
            }
        } else {
            titleText.visibility = View.GONE
        }
    }

}
