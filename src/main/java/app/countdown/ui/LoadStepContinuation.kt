/*
 * Fills the countdown edit form from a stored step. It decodes the step's countdown content and
 * pushes the title, dates, switches, tag text, repeat choice, color and cover image into the
 * fragment's views and fields. It mirrors how buildStepContinuation reads them back.
 */
package app.countdown.ui

import nian.so.R
import nian.so.base.visible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.dfYYYY_MM_DD_
import nian.so.helper.getCountDownItem
import nian.so.helper.getStrColor
import nian.so.helper.loadImage
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.queryStepById

/**
 * If the step of itemId is gone, the form is left unchanged. Only the lookup runs on IO; the
 * view updates run on the caller's context.
 */
suspend fun loadStepContinuation(fragment: CountDownEditFragment) {
    val step = withContext(Dispatchers.IO) {
        NianStore.getInstance().queryStepById(fragment.itemId)
    }
    step?.let {
        val c = it.content
        val countDownItem = c.getCountDownItem()
        // The title field also gives the description when saving.
        fragment.getTitleInput().setText(countDownItem.title)

        fragment.startDate = countDownItem.startDate
        fragment.startDateTextLazy.value.setText(fragment.startDate.format(dfYYYY_MM_DD_))
        fragment.remindSwitch.setChecked(countDownItem.reminder)
        fragment.allDaySwitch.setChecked(countDownItem.hideInCalendar)

        // -1 is what a blank field saves as, so the field stays blank rather than showing -1.
        if (countDownItem.near != -1) {
            fragment.getContentInput().setText(countDownItem.near.toString())
        }
        val tags = countDownItem.tags
        if (tags != null && tags.isNotEmpty()) {
            // Joined with single spaces, the inverse of the split in buildStepContinuation:
            // ["a","b"] shows as "a b".
            val tag = tags.joinToString(" ")
            fragment.getNoteInput().setText(tag)
        }

        val endDate = countDownItem.endDate
        // An end date means the ranged mode: the repeat switch is turned on and the typeSeven
        // option is picked.
        if (endDate != null) {
            fragment.pickedDate = endDate
            fragment.pickedDateTextLazy.value.setText(endDate.format(dfYYYY_MM_DD_))
            fragment.repeatSwitchLazy.value.setChecked(true)
            fragment.colorGroupLazy.value.check(R.id.typeSeven)
        } else {
            // Repeat values outside 0 to 3 leave the radio group as it was.
            when (countDownItem.repeat) {
                3 -> fragment.colorGroupLazy.value.check(R.id.typeTop)
                2 -> fragment.colorGroupLazy.value.check(R.id.typeLeft)
                1 -> fragment.colorGroupLazy.value.check(R.id.typeTheme)
                0 -> fragment.colorGroupLazy.value.check(R.id.typeSeven)
            }
        }

        (countDownItem.color).apply {
            fragment.colorHex = this
            // A blank color leaves the color view's visibility unchanged.
            if (fragment.colorHex.isBlank().not()) {
                val colorView = fragment.colorViewLazy.value
                colorView.visible()
                colorView.setColor(fragment.colorHex.getStrColor())
                colorView.invalidate()
            }
        }

        it.images?.let { images ->
            val imagePaths = GsonHelper.images(images)
            // Only a list of exactly one path replaces the current images; zero or several paths
            // leave them untouched.
            if (imagePaths.size == 1) {
                fragment.imagePaths.clear()
                fragment.imagePaths.addAll(imagePaths)

                fragment.getPreviewImage().loadImage(imagePaths[0])
            }
        }
    }
}
