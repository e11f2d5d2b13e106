/*
 * Loads the step whose id is held by dreamProvider, parses its content on the IO dispatcher, and
 * fills the edit screen on Main. It sets the time text, puts any saved info into the content field
 * with the cursor at the end, and then opens the keyboard.
 */
package app.habit.ui

import android.text.TextUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import nian.so.helper.showKeyboard
import nian.so.helper.timeToLocalDateTime1000
import nian.so.model.NianStore
import nian.so.model.queryStepById

class RefreshHabitsAction(private val owner: DreamEditFragment) {
    suspend operator fun invoke() {
        // An id of 0 ends editing at once and loads nothing.
        if (owner.dreamProvider.value == 0L) {
            owner.finishEdit(false, false)
            return
        }
        withContext(Dispatchers.IO) {
            val dream = NianStore.getInstance().queryStepById(owner.dreamProvider.value.toLong())
            owner.step = dream
            // Throws if the store has no step with this id.
            val data = HabitReminderUtils.parseStepContent(dream!!.content)
            owner.step!!.createAt.timeToLocalDateTime1000()
            val createAt = data.createTime.toLong().timeToLocalDateTime1000()
            withContext(Dispatchers.Main) {
                owner.setupInfoTimeText(data, createAt)
            }
            val info = data.info
            if (!TextUtils.isEmpty(info)) {
                withContext(Dispatchers.Main) {
                    owner.content.setText(info)
                    owner.content.setSelection(info.length)
                }
            }
            // Waits 200 ms on IO after the text is filled, then switches to Main to open the
            // keyboard.
            delay(200)
            withContext(Dispatchers.Main) {
                owner.content.showKeyboard()
            }
        }
    }
}
