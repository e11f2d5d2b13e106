/*
 * Clock step card. After the base binding, it applies the stored text size and spacing and tints
 * the clock icon with the dream's color. It then shows the stopwatch value and the clock text.
 */
package nian.so.view

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import nian.so.clock.StepClockContent
import nian.so.helper.DreamStore
import nian.so.helper.StepWithDream
import nian.so.helper.timeToStopwatch
import nian.so.helper.useAccent
import sa.nian.so.R

class ViewHolderStepCardBaseOfClock(view: View) : ViewHolderStepCardBase(view) {
    private val clockImage: ImageView = view.findViewById(R.id.clockImage)
    private val clockValue: TextView = view.findViewById(R.id.clockValue)

    override fun bindData(all: StepWithDream) {
        super.bindData(all)
        showContent(all)
    }

    private fun showContent(item: StepWithDream) {
        useContentSpace()
        // Tinting happens only when DreamStore has a color for this dream id; otherwise the icon
        // keeps its earlier tint.
        DreamStore.dreamColors[item.dream.id]?.let {
            clockImage.useAccent(it)
        }
        if (!TextUtils.isEmpty(item.step.content)) {
            content.visibility = View.VISIBLE
            // Text is set only when data is a StepClockContent; otherwise content stays visible
            // with its earlier text, and clockValue is left unchanged.
            val hasClock = item.data as? StepClockContent
            if (hasClock != null) {
                val clock = hasClock.diff.timeToStopwatch()
                clockValue.text = clock
                content.text = StepCardAdapterHelper.getClockItem(hasClock)
            }
        } else {
            // 如果没有内容
            content.visibility = View.GONE
        }
    }
}
