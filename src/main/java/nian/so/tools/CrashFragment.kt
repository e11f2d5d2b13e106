/*
 * Shows a crash message that it receives as an argument, with three buttons. One copies the text
 * to the clipboard, one opens an email app with the text as the body, and one ends the process.
 * newInstance is how the message gets into the fragment's arguments.
 */
package nian.so.tools

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nian.so.helper.copyTextToClipboard
import sa.nian.so.R
import kotlin.system.exitProcess

class CrashFragment : Fragment() {

    companion object {
        fun newInstance(
            value: String
        ): CrashFragment {
            val fragment = CrashFragment()
            val args = Bundle()
            args.putString("value", value)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * If there are no arguments or no "value" key, a fixed fallback message is shown and used
     * instead.
     */
    private val value: String by lazy { arguments?.getString("value")?: "获取异常失败" }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_crash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.content).text = value
        view.findViewById<View>(R.id.close).setOnClickListener {
            // The coroutine lets the click handler return at once. About 200 ms later,
            // exitProcess(0) stops the whole app process, not just this screen.
            GlobalScope.launch {
                delay(200)
                exitProcess(0)
            }
        }
        view.findViewById<View>(R.id.submit).setOnClickListener {
            // Copies the same text that is shown, including the fallback message when no argument
            // was passed.
            requireContext().copyTextToClipboard(msg = value)
        }
        view.findViewById<View>(R.id.send).setOnClickListener {
            // The body is URI-encoded before the text goes into the mailto
            // URI.
            val mailto = "mailto:feedback@mail.example?subject=nian 闪退信息反馈(不含用户敏感信息)&body=${Uri.encode(value)}"
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse(mailto)
            // When no app handles ACTION_SENDTO for mailto, the exception is swallowed and the tap
            // has no effect.
            try {
                requireContext().startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
        }
    }
}
