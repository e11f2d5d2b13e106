/*
 * Shows a dialog that pre-fills an edit box with NettyServer's current port and, on submit, posts
 * the entered text as a ServerPortChangeEvent on the default EventBus. If the box is empty, it
 * only shows a toast instead. Either way the dialog then closes. Both views are looked up lazily
 * from the fragment's view, so they must first be read once that view exists, as onViewCreated
 * does.
 */
package nian.so.view

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.FragmentManager

import nian.so.helper.ServerPortChangeEvent
import nian.so.helper.toast
import nian.so.tcpserver.NettyServer

import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDateTime

import sa.nian.so.R

class DialogOfServerPort : BaseDialog() {

    /**
     * Resolved on first access and cached, so it stays bound to the view that existed at that
     * moment.
     */
    private val port: EditText by lazy {
        view?.findViewById<EditText>(R.id.port) as EditText
    }
    private val submit: View by lazy {
        view?.findViewById<View>(R.id.submit) as View
    }

    companion object {
        fun instance(fm: FragmentManager) {
            DialogOfServerPort().show(fm, "stepCreateNotNow")
        }
    }

    private var selectedTime: LocalDateTime? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_server_port, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because the box starts filled, submitting without edits still posts the current port
        // again.
        port.setText(NettyServer.port.toString())

        submit.setOnClickListener {
            val port = port.text.toString()
            if (TextUtils.isEmpty(port)) {
                activity!!.toast("未做修改")
            } else {
                // The text is sent raw with no number check, so any non-empty input such as "80a"
                // goes out.
                EventBus.getDefault().post(ServerPortChangeEvent(port))
            }
            // Closes even if the activity state was already saved, where a plain dismiss would
            // throw.
            dismissAllowingStateLoss()
        }
    }

    private fun getTimestamp(): String {
        return selectedTime?.toString() ?: ""
    }
}
