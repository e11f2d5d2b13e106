/*
 * Creates and stores a new reminder step: a default ReminderContent and a StepMenu with no tags go
 * in as JSON, both timestamps get the same epoch second, and the id from insertStep is returned.
 * It does no thread switching itself; SaveReminderCoroutine calls it inside Dispatchers.IO.
 */
package app.reminder

import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.StepMenu
import nian.so.model.insertStep
import nian.so.reminder.ReminderContent

class InsertReminderCoroutine {
    fun insertReminder(): Long {
        val reminder = Step()
        val reminderContent = ReminderContent()
        val curSeconds = System.currentTimeMillis() / 1000
        reminder.updateAt = curSeconds
        reminder.createAt = curSeconds
        reminder.content = GsonHelper.getInstance().toJson(reminderContent)
        reminder.type = 896
        reminder.dreamId = 0L
        val stepMenu = StepMenu()
        stepMenu.tags = arrayListOf()
        reminder.sExt1 = GsonHelper.getInstance().toJson(stepMenu)
        return NianStore.getInstance().insertStep(reminder)
    }
}
