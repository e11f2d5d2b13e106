/*
 * Updates the owner's tags, runs TagRenameCoroutine on IO, then posts MoneyTagNewEvent with the
 * tag key and dismisses the dialog, in that order.
 */
package app.money.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.MoneyTagNewEvent
import org.greenrobot.eventbus.EventBus

suspend fun refreshMoneyTags(owner: TagEditFragment) {
    TagEditFragment.updateTags(owner)
    withContext(Dispatchers.IO) {
        TagRenameCoroutine(owner).run()
    }
    EventBus.getDefault().post(MoneyTagNewEvent(owner.tagKey))
    owner.dismiss()
}
