/*
 * Click handler for the last-image dialog's buttons: mode 0 first posts the dialog's "uri"
 * argument as a SystemLastImageEvent on the default EventBus, and every mode then dismisses the
 * dialog.
 */
package nian.so.view.component

import android.net.Uri
import android.view.View
import nian.so.event.SystemLastImageEvent

class CloseClickListener(private val fragment: LastImageFragment, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (mode == 0) {
            val uri = fragment.arguments?.getParcelable<Uri>("uri")
            if (uri != null) {
                org.greenrobot.eventbus.EventBus.getDefault().post(SystemLastImageEvent(uri))
            }
        }

        fragment.dismiss()
    }
}
