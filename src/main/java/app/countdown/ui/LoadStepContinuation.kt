package app.countdown.ui

import nian.so.base.visible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.dfYYYY_MM_DD_
import nian.so.helper.getCountDownItem
import nian.so.helper.getStrColor
import nian.so.helper.loadImage
import nian.so.helper.GsonHelper

/**
 * If ClockFilterFragment returns null, the form is left unchanged. Only the lookup runs on IO; the
 * view updates run on the caller's context.
 */
suspend fun loadStepContinuation(fragment: CountDownEditFragment) {
    val step = withContext(Dispatchers.IO) {
        ClockFilterFragment(fragment)
    }
    step?.let {
        val c = it.content
        val countDownItem = c.getCountDownItem()
        fragment.titleView.setText(countDownItem.title)
        fragment.descView.setText(countDownItem.desc)

        fragment.startDate = countDownItem.startDate
        fragment.startDateView.setText(fragment.startDate.format(dfYYYY_MM_DD_))
        fragment.reminderSwitch.setChecked(countDownItem.reminder)
        fragment.hideInCalendarSwitch.setChecked(countDownItem.hideInCalendar)

        // -1 marks an unset near value, so the field stays empty.
        if (countDownItem.near != -1) {
            fragment.nearView.setText(countDownItem.near.toString())
        }
        val tags = countDownItem.tags
        // Tags are joined with single spaces, the same separator buildStepContinuation splits on.
        if (tags != null && tags.isNotEmpty()) {
            val tag = tags.joinToString(" ")
            fragment.tagsView.setText(tag)
        }

        val endDate = countDownItem.endDate
        // An end date overrides repeat, which is forced to none. Repeat values outside 0..3 check
        // no button.
        if (endDate != null) {
            fragment.pickedDate = endDate
            fragment.endDateView.setText(endDate.format(dfYYYY_MM_DD_))
            fragment.endDateSwitch.setChecked(true)
            fragment.repeatNoneButton.setChecked(true)
        } else {
            when (countDownItem.repeat) {
                3 -> fragment.repeatType3Button.setChecked(true)
                2 -> fragment.repeatType2Button.setChecked(true)
                1 -> fragment.repeatType1Button.setChecked(true)
                0 -> fragment.repeatNoneButton.setChecked(true)
            }
        }

        (countDownItem.color).apply {
            fragment.colorHex = this
            // A blank color leaves the color view untouched.
            if (fragment.colorHex.isBlank().not()) {
                val colorView = fragment.colorView
                colorView.visible()
                colorView.setColor(getStrColor(fragment.colorHex))
                colorView.invalidate()
            }
        }

        it.images?.let { images ->
            val imagePaths = GsonHelper.images(images)
            // Only a one-image list is loaded; lists of any other size leave imagePaths as they
            // were.
            if (imagePaths.size == 1) {
                fragment.imagePaths.clear()
                fragment.imagePaths.addAll(imagePaths)

                fragment.getPreviewImage().loadImage(imagePaths[0])
            }
        }
    }
}
