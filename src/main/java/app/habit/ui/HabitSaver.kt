/*
 * Stores a new habit dream built from NewHabitActivity's form. It returns false without inserting
 * when a dream with the same title already exists. The menu is built from the activity and saved
 * as JSON in sExt2, the field HabitFormLoader parses back.
 */
package app.habit.ui

import nian.so.habit.NewHabitActivity
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.insertDream
import nian.so.model.queryAllDreamCount
import nian.so.model.queryDreamByTitle

internal class HabitSaver(private val activity: NewHabitActivity) {
    suspend fun save(): Boolean {
        val db = NianStore.getInstance()
        val count = db.queryAllDreamCount()
        val dream = Dream()
        // createTime is in seconds, not milliseconds.
        val currentTime = System.currentTimeMillis() / 1000
        val menu = NewHabitActivity.buildDreamMenu(activity)
        val str = GsonHelper.getInstance().toJson(menu)

        val title = activity.titleInput.text.toString()
        val db1 = NianStore.getInstance()
        // The title is compared exactly as typed, with no trimming.
        val queryDream = db1.queryDreamByTitle(title)
        if (queryDream == null) {
            dream.name = activity.titleInput.text.toString()
            dream.createTime = currentTime
            dream.desc = activity.contentInput.text.toString()
            // The new dream goes after all existing ones. For example, 4 dreams give a sortIndex
            // of 5.
            dream.sortIndex = (count + 1).toInt()
            dream.sExt2 = str
            dream.image = activity.image
            dream.background = activity.background
            dream.tags = "habit"

            NianStore.getInstance().insertDream(dream)

            return true
        } else {
            return false
        }
    }
}
