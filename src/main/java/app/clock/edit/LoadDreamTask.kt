/*
 * Fills the clock editing screen and wires its buttons. In saved-menu mode it first loads the
 * dream by id, parses its stored menu, and copies the name, description, image paths and menu
 * color into the views. Otherwise it applies the default color. In both modes it then tints the
 * inputs and the save button with the menu color or the theme accent, and attaches a
 * ClockActionListener with its action code to each action view.
 */
package app.clock.edit

import android.view.View
import app.habit.ui.HabitReminderUtils
import nian.so.R
import nian.so.clock.NewClockActivity
import nian.so.helper.DreamStore
import nian.so.helper.ImageHelper
import nian.so.helper.ThemeStore
import nian.so.helper.getStrColor
import nian.so.helper.loadImage
import nian.so.helper.toColorHex
import nian.so.helper.useAccentColor
import nian.so.model.NianStore
import nian.so.model.queryDreamById

class LoadDreamTask(
    private val activity: NewClockActivity,
    private val dreamId: Long
) {
    internal suspend operator fun invoke()
    {
        activity.run {
            // Only saved-menu mode replaces dream and dreamMenu. In the other mode dream keeps
            // whatever the activity already holds, and the image loads below read that value.
            if (useSavedMenu) {
                val dream = NianStore.getInstance().queryDreamById(this@LoadDreamTask.dreamId)
                this.dream = dream
                // A missing dream or a null sExt2 leaves dreamMenu null, so the menu color steps
                // below are skipped.
                val menu = if (dream?.sExt2 != null) {
                    HabitReminderUtils.parseMenu(dream.sExt2!!)
                } else {
                    null
                }
                dreamMenu = menu
            }
        }

        activity.run {
            if (!useSavedMenu) {
                colorView().setColor(DreamStore.defaultColor)
                colorView().hideCircle()
                applyColorHex(DreamStore.defaultColor.toColorHex())
                imageView().loadImage(dream?.image)
                backgroundView().loadImage(dream?.background, corner = ImageHelper.optionOfRoundCorner12)
            } else {
                imageView().loadImage(dream?.image)
                backgroundView().loadImage(dream?.background, corner = ImageHelper.optionOfRoundCorner12)
                titleInput().text = dream?.name ?: ""
                descInput.value.setText(dream?.desc ?: "")
                imagePath = dream?.image ?: ""
                backgroundPath = dream?.background ?: ""
                // Without a parsed menu, the color view and colorHex keep their previous values.
                dreamMenu?.let {
                    colorView().setColor(it.color.getStrColor())
                    colorView().hideCircle()
                    applyColorHex(it.color)
                }
            }
        }

        // For example, a null or blank menu color gives ThemeStore.storeAccentColor, and a
        // non-blank color string is converted by getStrColor.
        val color = activity.dreamMenu?.color.run {
            if (this != null && !isBlank()) {
                this.getStrColor()
            } else {
                ThemeStore.storeAccentColor
            }
        }

        activity.run {
            titleLayout.value.useAccentColor(color)
            descLayout.value.useAccentColor(color)
            saveButton.value.useAccentColor(color)

            // Codes 0 to 3 select add picture, add background, save and color picker in
            // ClockActionListener.
            findViewById<View>(R.id.tv_add_pic)?.setOnClickListener(
                ClockActionListener(
                    this,
                    0
                )
            )
            findViewById<View>(R.id.tv_add_back_pic)
                ?.setOnClickListener(ClockActionListener(this, 1))
            saveButton.value.setOnClickListener(ClockActionListener(this, 2))
            colorPickerButton.value.setOnClickListener(ClockActionListener(this, 3))
            // The help view gets code 4, which falls into ClockActionListener's default branch and
            // clears the chosen color.
            findViewById<View>(R.id.tv_clock_choice_help).setOnClickListener(
                ClockActionListener(this, 4)
            )
        }
    }
}
