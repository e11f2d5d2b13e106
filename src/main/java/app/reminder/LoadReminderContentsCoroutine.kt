/*
 * Reads every step of type 896 from the store and parses each step's JSON content into a
 * ReminderContent. It then replaces the fragment's contents list with the results, each keyed by
 * its step id.
 */
package app.reminder

import app.core.CommonHelpers
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.reminder.ReminderBigContent
import nian.so.reminder.ReminderContent

fun loadReminderContents(fragment: ReminderListFragment): Boolean {

    val steps = CommonHelpers.queryStepsByType(896, NianStore.getInstance())

    val reminders = ArrayList<ReminderBigContent>()
    steps.forEach { step ->
        val json = step.content
        // Blank content, or JSON that fails to parse, yields a default ReminderContent, so the
        // step still gets an entry instead of aborting the load.
        val content: ReminderContent = if (json.isBlank()) {
            ReminderContent()
        } else {
            try {
                GsonHelper.getInstance()
                    .fromJson(json, ReminderContent::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                ReminderContent()
            }!!
        }

        val item = ReminderBigContent(step.id.toLong(), content)
        reminders.add(item)
    }
    // Returns true only when at least one reminder was added, because addAll reports whether the
    // list changed.
    fragment.contents.clear()
    return fragment.contents.addAll(reminders)
}
