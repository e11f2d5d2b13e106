package app.dialog

import android.view.View
import org.greenrobot.eventbus.EventBus
import nian.so.event.NianIntEvent

// Posts the event for the tapped action and closes the dialog.
class EventClickListener(
    private val fragment: EventDialogFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Actions 0 to 2 post 130 to 132; every other value, including 3, posts 133. Each branch
        // posts before calling dismiss().
        when (action) {
            0 -> {
                EventBus.getDefault().post(NianIntEvent(130))
                this.fragment.dismiss()
            }
            1 -> {
                EventBus.getDefault().post(NianIntEvent(131))
                this.fragment.dismiss()
            }
            2 -> {
                EventBus.getDefault().post(NianIntEvent(132))
                this.fragment.dismiss()
            }
            else -> {
                EventBus.getDefault().post(NianIntEvent(133))
                this.fragment.dismiss()
            }
        }
    }
}
