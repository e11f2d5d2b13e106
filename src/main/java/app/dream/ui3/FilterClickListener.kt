/*
 * Click handler for StorageFilterFragment's buttons: mode 0 only dismisses, and any other mode
 * copies the fragment's four checked flags into the shared StorageImageCheckState, posts
 * StorageImageFilterUpdateEvent and then dismisses.
 */
package app.dream.ui3

import android.view.View
import nian.so.event.StorageImageFilterUpdateEvent
import nian.so.model.StorageImageCheckState
import org.greenrobot.eventbus.EventBus

class FilterClickListener(private val owner: StorageFilterFragment, private val mode: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                owner.dismiss()
            }
            else -> {
                // The shared state is written before the event is posted, so subscribers that read
                // StorageImageCheckState already see the new flags.
                StorageImageCheckState.INSTANCE.checkDream(owner.dreamChecked)
                StorageImageCheckState.INSTANCE.checkStep(owner.stepChecked)
                StorageImageCheckState.INSTANCE.checkCard(owner.cardChecked)
                StorageImageCheckState.INSTANCE.checkUnKnow(owner.unknownChecked)
                EventBus.getDefault().post(StorageImageFilterUpdateEvent())
                owner.dismiss()
            }
        }
    }
}
