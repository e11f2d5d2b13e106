package app.dream.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.NewDreamEvent
import org.greenrobot.eventbus.EventBus
import app.util2.AppLogHelper

/**
 * Call from the main dispatcher, since the adapter and UI are touched after the IO block returns.
 */
suspend fun DreamStepsFragment.dreamCreatedRefresh() {
    // The dream is loaded on IO and the adapter is notified again after the switch back.
    withContext(Dispatchers.IO) {
        DreamStepsFragment.loadDreamData(this@dreamCreatedRefresh)
    }
    adapter?.notifyDataSetChanged()
    if (dream!!.finish) AppLogHelper.gloria(0, "恭喜!")
    EventBus.getDefault().post(NewDreamEvent(0))
}
