/*
 * Collects free-text feedback plus a device summary and sends both through
 * NetworkUsecase.addFeedback. onViewCreated binds the lateinit views, builds deviceInfo and wires
 * the buttons. A submit tap logs a track event and then calls submitFeedback. submitFeedback
 * checks the text, ignores taps while a request is running, shows the progress bar during the call
 * and closes the dialog only when the response code is 0.
 */
package nian.so.view

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import android.widget.ProgressBar

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import nian.so.helper.getUserId
import nian.so.helper.getVersionCode
import nian.so.helper.toast
import nian.so.helper.track
import nian.so.network.NetworkUsecase

import sa.nian.so.R

class FeedbackDialog : BaseDialog() {

    companion object {
        fun instance(fm: FragmentManager) {
            FeedbackDialog().show(fm, "FeedbackDialog")
        }
    }

    /**
     * Assigned in onViewCreated, so reading these earlier throws.
     */
    lateinit var feedback: AppCompatEditText
    lateinit var info: AppCompatTextView
    lateinit var pb: ProgressBar
    /**
     * True while a request is in flight, so repeat taps return early instead of sending
     * duplicates.
     */
    var requesting = false
    var deviceInfo: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_feedback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        feedback = view.findViewById(R.id.feedbackEdit)
        info = view.findViewById(R.id.info)
        pb = view.findViewById(R.id.pb)

        // Back presses and outside touches do nothing, so the close button and a successful submit
        // are the exits this code provides.
        setCancelable(false)

        val deviceBrand = Build.MANUFACTURER//设备厂商
        val deviceModel = Build.MODEL//设备型号
        val device = Build.DEVICE//制造商原始设备名
        val systemVersion = Build.VERSION.RELEASE//系统版本
        val sdkVersion = Build.VERSION.SDK_INT//API版本
        val version = view.context.getVersionCode()

        // Pipe-joined, e.g. brand "Google", model "Pixel 5", device "redfin", release "13", SDK 33
        // and version code 42 give "Google|Pixel 5|redfin|13|33|42".
        deviceInfo = "$deviceBrand|$deviceModel|$device|$systemVersion|$sdkVersion|$version"
        info.text = "设备:${deviceInfo}"

        view.findViewById<View>(R.id.submit).setOnClickListener {
            launch {
                activity?.track("sf_feedback")
                submitFeedback()
            }
        }
        view.findViewById<View>(R.id.close).setOnClickListener {
            launch {
                delay(100L)
                dismiss()
            }
        }
    }

    private fun checkEdit(): Boolean {
        // Trimming first means whitespace-only input such as "   " counts as empty.
        return getFeedbackContent().isNotBlank()
    }

    private fun getFeedbackContent(): String {
        return feedback.text.toString().trim()
    }

    private fun submitFeedback() {
        if (!checkEdit()) {
            context?.toast("写点什么先?")
            return
        }

        // The content check runs before this guard, so empty input still shows the toast while a
        // request is pending.
        if (requesting) {
            return
        }

        launch {
            pb.visibility = View.VISIBLE
            requesting = true
            // Falls back to "unKnow" when the fragment has no activity.
            val userId = activity?.let { getUserId(it) } ?: "unKnow"
            val res = NetworkUsecase.addFeedback(userId, deviceInfo, getFeedbackContent())
            // Progress and flag are reset before the result is read, so any failed response leaves
            // the dialog ready for a retry.
            pb.visibility = View.INVISIBLE
            requesting = false
            // A null result gets a generic toast, while a non-zero code also shows the server's
            // msg.
            if (res != null) {
                if (res.code == 0) {
                    context?.toast("已反馈")
                    dismiss()
                } else {
                    context?.toast("请稍后再试（${res.msg}）")
                }
            } else {
                context?.toast("请稍后再试!")
            }
        }
    }
}
