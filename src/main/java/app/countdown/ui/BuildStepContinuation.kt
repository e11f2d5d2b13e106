/*
 * Turns the edit form's current state into a step. It reads the fragment's inputs and switches and
 * packs them into a StepCountDownContent. It writes that content's JSON into the given step,
 * together with a fresh update time and the image list, and returns the same step object.
 */
package app.countdown.ui

import nian.so.helper.GsonHelper
import nian.so.helper.getCountDownItem
import nian.so.model.Step
import nian.so.model.StepCountDownContent
import org.threeten.bp.LocalDate
import java.util.ArrayList
import kotlin.math.abs

fun buildStepContinuation(
    fragment: CountDownEditFragment,
    step: Step,
    title: String
): Step {
    val desc: String = fragment.getTitleInput().getText()?.toString() ?: ""
    val countDownItem: StepCountDownContent = step.content.getCountDownItem()
    var content = fragment.getNoteInput().getText()?.toString()
    // Tags are the note text split at each single space, so "a b" gives two tags; empty text gives
    // a list holding one empty string.
    val tagList: List<String> =
        if (content != null) content.split(" ") else ArrayList()
    content = fragment.getContentInput().text.toString()
    // Blank text stores -1. A negative value is made positive, so "-7" becomes 7. The save click
    // lets through only blank text or an integer.
    val near: Int = if (content.isBlank()) -1 else abs(content.toInt())
    val startDate: LocalDate = fragment.startDate
    val endDate: LocalDate? = fragment.pickedDate
    val color: String = fragment.colorHex
    val repeat: Int = CountDownEditFragment.checkedTypeIndex(fragment)
    // The stored index is carried over, so editing keeps the item's place in the order.
    val index: Long = countDownItem.index
    val reminder: Boolean = fragment.remindSwitch.isChecked()
    val hideInCalendar: Boolean = fragment.allDaySwitch.isChecked()
    step.content = GsonHelper.getInstance().toJson(
        StepCountDownContent(
            startDate,
            endDate,
            title,
            desc,
            color,
            repeat,
            index,
            reminder,
            tagList,
            near,
            0,
            hideInCalendar
        )
    )
    // Seconds, not milliseconds: 1700000000999 ms becomes 1700000000.
    step.updateAt = System.currentTimeMillis() / 1000
    step.images = GsonHelper.getInstance().toJson(fragment.imagePaths)
    return step
}
