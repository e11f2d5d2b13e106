/*
 * Handles clicks in a ContentEditFragment: action 0 posts the typed text in a MoneyInfoUpdateEvent
 * unless it is blank. Every action type dismisses the fragment afterwards.
 */
package app.money.ui

import android.view.View
import nian.so.App
import nian.so.event.MoneyInfoUpdateEvent
import org.greenrobot.eventbus.EventBus

class ClickActionListener(
    private val owner: ContentEditFragment,
    private val actionType: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (actionType) {
            0 -> {
                // A missing input field becomes an empty string, so it gets the same toast as
                // blank text.
                val content = owner.contentInput?.text ?: ""
                if (content.isNullOrBlank()) {
                    App.instance.toast("这么皮的吗？")
                } else {
                    EventBus.getDefault().post(MoneyInfoUpdateEvent(content.toString()))
                }
                owner.dismiss()
            }

            else -> {
                owner.dismiss()
            }
        }
    }

}
