/*
 * Bottom dialog for editing the info text of one clock step. After a short delay it loads the step
 * by id on the IO dispatcher, parses its content into a StepClockContent, fills the editor and
 * opens the keyboard. On submit it rebuilds that content with the new text and writes the step
 * back as JSON with a new update time. It then posts StepClockInfoNewEvent and dismisses. The load
 * coroutine and submit share content and oldStep, so a submit before loading finishes saves
 * nothing.
 */
package nian.so.clock

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentActivity
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.helper.GsonHelper
import nian.so.helper.getContextLength
import nian.so.helper.setSelectedTextSize
import nian.so.helper.showKeyboard
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryStepById
import nian.so.model.updateStep
import nian.so.money.getClockContent
import nian.so.music.helper.ThemeStore
import nian.so.helper.useAccentColor
import nian.so.view.component.BaseBottomDialog
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

class ClockInfoFragment : BaseBottomDialog() {

    private lateinit var etReply: AppCompatEditText
    private lateinit var submit: MaterialButton
    private lateinit var textCount: TextView
    /**
     * Null until the load coroutine parses the step; submitReply needs it set.
     */
    private var content: StepClockContent? = null
    /**
     * Its content and updateAt are overwritten on submit.
     */
    private var oldStep: Step? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_clock_info_submit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        etReply = view.findViewById(R.id.etReply)
        submit = view.findViewById(R.id.submit)
        textCount = view.findViewById(R.id.textCount)
        val stepTextSize = arguments?.getInt("stepTextSize")
        val stepSpace = arguments?.getDouble("stepSpace")
        // The !! throws only when the fragment has no arguments; newInstance always sets both
        // keys.
        etReply.setSelectedTextSize(stepTextSize!!.toFloat())
        // stepSpace is a pure multiplier with no added spacing, e.g. 1.5 gives one and a half line
        // heights.
        etReply.setLineSpacing(0f, stepSpace!!.toFloat())
        etReply.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val value = s?.toString() ?: ""
                updateTextCount(value)
            }
        })
        submit.useAccentColor(color)
        etReply.useAccentColor(color)
        submit.setOnClickListener { submitReply() }
        launch {
            // Short pause before loading the step and opening the keyboard
            delay(200)
            // Query and parsing stay off the main thread; oldStep!! throws if the query finds no
            // step.
            withContext(Dispatchers.IO) {
                oldStep = NianStore.getInstance().queryStepById(stepId)
                val content = getClockContent(oldStep!!.content)
                this@ClockInfoFragment.content = content
            }

            val info = this@ClockInfoFragment.content?.info ?: ""
            etReply.setText(info)
            val textLength = info.length
            // Places the cursor after the loaded text, e.g. index 4 for a four-character info.
            etReply.setSelection(textLength)
            etReply.showKeyboard()
            updateTextCount(info)
        }
    }

    private fun updateTextCount(value: String) {
        // The count uses getContextLength, not value.length, and is shown with the 字 suffix.
        val textLength = value.getContextLength()
        textCount.text = "${textLength}字"
    }

    private fun submitReply() {
        // Only the trimmed text is saved, so whitespace-only input counts as blank.
        val value = etReply.text.toString().trim()
        if (value.isBlank()) {
            App.toast("不能发布空内容")
        } else {
            // Returns without saving if the step has not loaded yet.
            val loaded = content ?: return
            launch {
                withContext(Dispatchers.IO) {
                    // Keeps state (DONE when null), createTime and diff from the loaded content
                    // and replaces only the info.
                    val clockContent = StepClockContent(
                        loaded.state ?: STEP_CLOCK_CONTENT_STATE_DONE,
                        value,
                        loaded.createTime, loaded.diff
                    )
                    oldStep?.content = GsonHelper.getInstance().toJson(clockContent)
                    // Stored in seconds, e.g. 123456 ms becomes 123.
                    oldStep?.updateAt = System.currentTimeMillis() / 1000
                    NianStore.getInstance().updateStep(oldStep)
                }

                // Runs only after the IO write has finished.
                EventBus.getDefault().post(StepClockInfoNewEvent())
                App.toast("已更新")
                dismiss()
            }
        }

    }

    companion object {
        private const val STEP_ID = "stepId"

        @JvmStatic
        fun newInstance(
            activity: FragmentActivity,
            stepId: Long, stepTextSize: Int, stepSpace: Double, color: Int
        ) {
            val fragment = ClockInfoFragment()
            val bundle = Bundle()
            bundle.putLong(STEP_ID, stepId)
            bundle.putInt("stepTextSize", stepTextSize)
            bundle.putDouble("stepSpace", stepSpace)
            bundle.putInt("color", color)
            fragment.arguments = bundle
            fragment.show(activity.supportFragmentManager, "ClockInfoFragment")
        }
    }

    private val stepId: Long
        get() {
            // Returns 0 when arguments are null; getLong also gives 0 for a missing key.
            return arguments?.getLong(STEP_ID) ?: 0
        }

    private val color: Int
        get() {
            // Uses the accent color only when arguments are null; a bundle without "color" yields
            // 0.
            return arguments?.getInt("color") ?: ThemeStore.storeAccentColor
        }
}
