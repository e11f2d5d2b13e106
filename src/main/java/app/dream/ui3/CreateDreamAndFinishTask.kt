/*
 * Builds a Dream tagged "money" from the activity's inputs and inserts it on the IO dispatcher,
 * then posts a NewDreamEvent, shows a toast and closes the activity.
 */
package app.dream.ui3

import app.util2.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.NewDreamEvent
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.insertDream
import nian.so.model.queryAllDreamCount
import nian.so.view.NewMoneyDreamA
import org.greenrobot.eventbus.EventBus

class CreateDreamAndFinishTask(
    private val dreamName: String,
    private val activity: NewMoneyDreamA
) {

    suspend fun run() {
        withContext(Dispatchers.IO) {
            val size = NianStore.getInstance().queryAllDreamCount()
            val now = System.currentTimeMillis() / 1000

            val dream = Dream().apply {
                name = dreamName
                createTime = now
                desc = activity.mDescInput.text.toString()
                image = activity.image
                // sortIndex puts the new dream after all existing ones: with 4 dreams stored, it
                // gets 5.
                sortIndex = (size + 1).toInt()
                background = activity.background
                sExt2 = activity.buildMenuJson()
                tags = "money"
            }
            NianStore.getInstance().insertDream(dream)
        }
        // These run only after the IO block returns, back on the caller's dispatcher, so the event
        // is posted after the insert.
        EventBus.getDefault().post(NewDreamEvent(0))
        showToast(0, "新帐本已创建")
        activity.finish()
    }
}
