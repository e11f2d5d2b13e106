/*
 * Shows a bottom dialog for writing a new reply to a step, or for editing an existing one when the
 * replyId argument is positive. Every setting is read from the arguments bundle that newInstance
 * fills. After the view is created, a coroutine waits briefly, loads the old reply on the IO
 * dispatcher when editing, fills the field and opens the keyboard. Submitting checks the trimmed
 * text, then either updates oldStep or builds a new step. It writes that step on IO, refreshes
 * ReplyStore, posts StepReplyNewEvent and dismisses.
 */
package nian.so.reply

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentActivity
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.helper.setSelectedTextSize
import nian.so.helper.showKeyboard
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.model.updateStep
import nian.so.helper.accentTextColor
import nian.so.music.helper.ThemeStore
import nian.so.helper.useAccentColor
import nian.so.view.component.BaseBottomDialog
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

class ReplyFragment : BaseBottomDialog() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_reply_submit, container, false)
    }

    private lateinit var etReply: AppCompatEditText
    private lateinit var submit: MaterialButton
    /**
     * Stays null until the load in onViewCreated finishes, and is never set when replyId is 0.
     */
    internal var oldStep: Step? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        etReply = view.findViewById(R.id.etReply)
        submit = view.findViewById(R.id.submit)
        val stepTextSize = arguments?.getInt("stepTextSize")
        val stepSpace = arguments?.getDouble("stepSpace")

        // The !! throws only when arguments is null; if the bundle exists but lacks the key, the
        // value reads as 0.
        etReply.setSelectedTextSize(stepTextSize!!.toFloat())
        etReply.setLineSpacing(0F, stepSpace!!.toFloat())
        submit.accentTextColor(color)
        etReply.useAccentColor(color)
        submit.setOnClickListener { submitReply() }

        // The 200 ms delay comes before both the load and showKeyboard, so for that time an edit
        // dialog shows an empty field.
        launch {
            delay(200L)
            if (replyId > 0) {
                oldStep = withContext(Dispatchers.IO) { NianStore.getInstance().queryStepById(replyId) }
                val text = oldStep?.content ?: ""
                etReply.setText(text)
                etReply.setSelection(text.length)
            }
            etReply.showKeyboard()
        }
    }

    private fun submitReply() {
        val replyContent = etReply.text.toString().trim()
        if (replyContent.isBlank()) {
            App.toast("不能发布空内容")
            return
        }
        // On the edit path oldStep must already be loaded, otherwise oldStep!! throws; timestamps
        // are seconds, for example 5000 ms becomes 5.
        val step = if (replyId > 0) {
            oldStep?.content = replyContent
            oldStep?.updateAt = System.currentTimeMillis() / 1000
            oldStep!!
        } else {
            Step().also {
                it.createAt = System.currentTimeMillis() / 1000
                it.updateAt = it.createAt
                it.content = replyContent
                // A new reply gets type 601 and stores the parent step id in commentCount.
                it.type = 601
                it.commentCount = stepId
            }
        }

        // The write and the map refresh both finish on IO before the event, the toast and dismiss
        // run.
        launch {
            withContext(Dispatchers.IO) {
                if (replyId > 0) {
                    NianStore.getInstance().updateStep(step)
                } else {
                    NianStore.getInstance().insertStep(step)
                }
                ReplyStore.updateMap()
            }
            EventBus.getDefault().post(StepReplyNewEvent())
            App.toast("已发布")
            dismiss()
        }
    }

    private val stepId: Long
        get() = arguments?.getLong(STEP_ID) ?: 0

    /**
     * A value of 0 or below selects the new-reply path in onViewCreated and submitReply.
     */
    internal val replyId: Long
        get() = arguments?.getLong("replyId") ?: 0

    private val color: Int
        get() = arguments?.getInt("color") ?: ThemeStore.storeAccentColor

    companion object {
        private const val STEP_ID = "stepId"
        @JvmStatic
        fun newInstance(activity: FragmentActivity, stepId: Long, stepTextSize: Int, stepSpace: Double, replyId: Long = 0L, color: Int) {
            ReplyFragment().apply {
                val bundle = Bundle()
                bundle.putLong(STEP_ID, stepId)
                bundle.putInt("stepTextSize", stepTextSize)
                bundle.run {
                    putDouble("stepSpace", stepSpace)
                    putLong("replyId", replyId)
                    putInt("color", color)
                }
                arguments = bundle
            }.show(activity.supportFragmentManager, "ReplyFragment")
        }
    }

}
