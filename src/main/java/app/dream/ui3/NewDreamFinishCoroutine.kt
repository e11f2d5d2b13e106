package app.dream.ui3

import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.greenrobot.eventbus.EventBus
import nian.so.event.NewDreamEvent
import nian.so.view.NewDreamA

class NewDreamFinishCoroutine(
    val title: String,
    val description: String,
    val activity: NewDreamA
) : suspend (CoroutineScope) -> Unit {

    /**
     * The event is posted and the activity finished right after the save call on Dispatchers.IO returns.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            SaveDreamCoroutine(activity, title, description).invoke(this)
        }

        EventBus.getDefault().post(
            NewDreamEvent(0)
        )

        activity.finish()
    }

}
