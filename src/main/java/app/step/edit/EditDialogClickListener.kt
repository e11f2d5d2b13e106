/*
 * Action 0 posts the edited text as a NianStringEvent of type 148 and then closes the dialog. Any
 * other action only closes it.
 */
package app.step.edit

import android.view.View
import nian.so.event.NianStringEvent
import org.greenrobot.eventbus.EventBus

class EditDialogClickListener(
    private val owner: TextPreviewFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                EventBus.getDefault().post(
                    NianStringEvent(
                        148,
                        owner.editText.text.toString()
                    )
                )
                // The text is read before dismiss is called.
                owner.dismiss()
            }
            else -> {
                owner.dismiss()
            }
        }
    }
}
