/*
 * Fills NewHabitActivity's habit form and wires its controls. When useSavedMenu is set, the dream
 * is read by id and its menu is parsed from sExt2. When it is not set, fixed defaults are used.
 * The seven day rows are collected into stepViews first, because both the default path and the
 * reminder path select them. Field values are written before the switch listeners are attached,
 * and the accent color is resolved last, from the menu or the theme.
 */
package app.habit.ui

import nian.so.R
import android.view.View
import nian.so.habit.NewHabitActivity
import nian.so.helper.DreamStore
import nian.so.helper.ImageHelper
import nian.so.helper.ThemeStore
import nian.so.helper.daysDiffPlus1
import nian.so.helper.dfHH_MM
import nian.so.helper.dfYYYY_MM_DD_
import nian.so.helper.getStrColor
import nian.so.helper.loadImage
import nian.so.helper.toColorHex
import nian.so.helper.useAccent
import nian.so.helper.useAccentColor
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

internal class HabitFormLoader(private val activity: NewHabitActivity, private val dreamId: Long) {
    suspend fun load() {
        val activity = activity

        // A missing dream leaves both dream and dreamMenu null, so the saved path below then fills
        // only empty text.
        if (activity.useSavedMenu) {
            activity.dream = NianStore.getInstance().queryDreamById(dreamId)
            activity.dreamMenu = activity.dream?.sExt2?.let { HabitReminderUtils.parseMenu(it) }
        }
        // The add order fixes each row's index: dateRow 0 through remarkRow 6. The weekday loop
        // relies on this order. The rows are appended on each call of load.
        activity.stepViews.add(activity.dateRow)
        activity.stepViews.add(activity.timeRow)
        activity.stepViews.add(activity.repeatRow)
        activity.stepViews.add(activity.weekRow)
        activity.stepViews.add(activity.monthRow)
        activity.stepViews.add(activity.yearRow)
        activity.stepViews.add(activity.remarkRow)

        if (!activity.useSavedMenu) {
            // The default color is stored on the activity as a hex string, the same form a saved
            // menu keeps in color.
            activity.colorView.setColor(DreamStore.defaultColor)
            activity.colorView.hideCircle()
            activity.color = DreamStore.defaultColor.toColorHex()
            activity.timeView.setText(LocalTime.now().format(dfHH_MM))
            activity.startDateView.setText(LocalDate.now().format(dfYYYY_MM_DD_))
            // The end date is today plus 99 days, so the label below matches a 100-day span that
            // counts both the start day and the end day.
            activity.endDateView.setText((LocalDate.now().plusDays(99)).format(dfYYYY_MM_DD_))
            activity.reminderTimeView.setText("距离 100 天")
            activity.activeSwitch.isChecked = true
            activity.weekSwitch.isChecked = false
            activity.countDownSwitch.isChecked = true
            activity.nfcSwitch.isChecked = true
            activity.getRepeatSwitch().isChecked = false
            activity.getNotifySwitch().isChecked = false
            activity.monthSwitch.isChecked = false
            // A new habit starts with all seven step rows selected.
            activity.stepViews.forEach { it.isSelected = true }
            loadImage(activity.imageRight, activity.dream?.background, corner = ImageHelper.optionOfRoundCorner12)
        } else {
            loadImage(activity.imageLeft, activity.dream?.image)
            loadImage(activity.imageRight, activity.dream?.background, corner = ImageHelper.optionOfRoundCorner12)
            activity.titleInput.setText(activity.dream?.name ?: "")
            activity.contentInput.setText(activity.dream?.desc ?: "")
            activity.image = activity.dream?.image ?: ""
            activity.background = activity.dream?.background ?: ""
            // Without a parsed menu, only the name, description and images are filled in. The
            // switches keep their layout state.
            activity.dreamMenu?.let { menu ->
                activity.frequencyTimesInput.setText(menu.frequency.denominator.toString())
                activity.frequencyDaysInput.setText(menu.frequency.numerator.toString())
                activity.colorView.setColor(menu.color.getStrColor())
                activity.colorView.hideCircle()
                activity.color = menu.color
                activity.activeSwitch.isChecked = menu.hideHome != 1
                activity.weekSwitch.isChecked = menu.showNumber == 1
                activity.countDownSwitch.isChecked = menu.showScore
                activity.nfcSwitch.isChecked = menu.showLink
                activity.getRepeatSwitch().isChecked = menu.showDayCount
                activity.getNotifySwitch().isChecked = menu.habitCreateTime
                activity.monthSwitch.isChecked = menu.showNumberSummary == 1

                // Start time
                val startDate = try {
                    // startTime must be ISO yyyy-MM-dd. Any parse failure is logged, and today is
                    // used instead.
                    LocalDate.parse(menu.startTime)
                } catch (e: Exception) {
                    e.printStackTrace()
                    LocalDate.now()
                }
                activity.startDateView.setText(startDate.format(dfYYYY_MM_DD_))
                if (menu.hasReminder) {
                    activity.reminderLayout.visibility = View.VISIBLE
                    activity.reminderSwitch.isChecked = true
                    // This relies on hasReminder being true only when reminderTime is set.
                    // Otherwise the !! throws NullPointerException.
                    val reminderTime = menu.reminderTime!!
                    val time = LocalTime.of(reminderTime.hour, reminderTime.minute)
                    activity.timeView.setText(time.format(dfHH_MM))
                    // Weekdays are stored as 1-based positions of the step views
                    activity.stepViews.forEachIndexed { index, it ->
                        if (reminderTime.weekday.contains((index + 1).toString())) {
                            // For example, a weekday value containing "1" and "3" selects dateRow
                            // (index 0) and repeatRow (index 2). Rows that don't match keep their
                            // current state.
                            it.isSelected = true
                        }
                    }
                } else
                    activity.timeView.setText(LocalTime.now().format(dfHH_MM))
                // set end time
                if (menu.hasEndTime) {
                    activity.endTimeLayout.visibility = View.VISIBLE
                    activity.remarkSwitch.isChecked = true
                    activity.endDateView.setText(menu.endTime)
                    // Unlike the start date, this parse has no fallback, so an endTime that is not
                    // ISO yyyy-MM-dd throws here.
                    val endTime = LocalDate.parse(menu.endTime)
                    activity.reminderTimeView.setText("距离 ${startDate.daysDiffPlus1(endTime)} 天")
                } else {
                    // With no end time, the end date field shows today, not today plus 99 days as
                    // for a new habit.
                    activity.endDateView.setText(LocalDate.now().format(dfYYYY_MM_DD_))
                }
            }
        }

        // These are attached after isChecked was set above, so setting the initial state does not
        // trigger these listeners.
        activity.reminderSwitch.setOnCheckedChangeListener(NewHabitCheckListener(activity, 0))
        activity.remarkSwitch.setOnCheckedChangeListener(NewHabitCheckListener(activity, 1))

        // Each code from 0 to 15 is used by exactly one view, with deleteButton taking 0 at the
        // end.
        activity.findViewById<View?>(R.id.cancelIconView).setOnClickListener(NewHabitClickListener(activity, 9))
        activity.findViewById<View?>(R.id.cancelButton2).setOnClickListener(NewHabitClickListener(activity, 10))
        activity.timeView.setOnClickListener(NewHabitClickListener(activity, 11))
        activity.endDateView.setOnClickListener(NewHabitClickListener(activity, 12))
        activity.startDateView.setOnClickListener(NewHabitClickListener(activity, 13))
        activity.cancelButton.setOnClickListener(NewHabitClickListener(activity, 14))
        activity.titleView.setOnClickListener(NewHabitClickListener(activity, 15))
        activity.notesView.setOnClickListener(NewHabitClickListener(activity, 1))
        activity.dateRow.setOnClickListener(NewHabitClickListener(activity, 2))
        activity.timeRow.setOnClickListener(NewHabitClickListener(activity, 3))
        activity.repeatRow.setOnClickListener(NewHabitClickListener(activity, 4))
        activity.weekRow.setOnClickListener(NewHabitClickListener(activity, 5))
        activity.monthRow.setOnClickListener(NewHabitClickListener(activity, 6))
        activity.yearRow.setOnClickListener(NewHabitClickListener(activity, 7))
        activity.remarkRow.setOnClickListener(NewHabitClickListener(activity, 8))

        val menu = activity.dreamMenu
        // The menu's color is used only when it is non-blank. A null menu or a blank color falls
        // back to the theme accent.
        val strColor = if (menu != null && !menu.color.isNullOrBlank()) {
            menu.color.getStrColor()
        } else {
            ThemeStore.storeAccentColor
        }
        // All nine switches and the three inputs below share this one tint.
        activity.reminderSwitch.useAccent(strColor)
        activity.remarkSwitch.useAccent(strColor)
        activity.activeSwitch.useAccent(strColor)
        activity.weekSwitch.useAccent(strColor)
        activity.countDownSwitch.useAccent(strColor)
        activity.nfcSwitch.useAccent(strColor)
        activity.getRepeatSwitch().useAccent(strColor)
        activity.getNotifySwitch().useAccent(strColor)
        activity.monthSwitch.useAccent(strColor)
        activity.notesView.useAccentColor(strColor)
        activity.colorView2.useAccentColor(strColor)
        activity.iconView.useAccentColor(strColor)

        activity.findViewById<View?>(R.id.deleteButton).setOnClickListener(NewHabitClickListener(activity, 0))
    }
}
