/*
 * Dialog for writing or editing a reply. Text size, line spacing and accent colour come from
 * arguments, and the submit button goes to ClickDispatcher with code 4. showReplyCoroutine then
 * fills in any existing text and opens the keyboard.
 */
package app.reply

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.dream.ui2.DebouncedTextWatcher
import kotlinx.coroutines.launch
import app.action.ClickDispatcher
import nian.so.R
import nian.so.helper.ThemeStore
import nian.so.helper.setSelectedTextSize
import nian.so.helper.useAccentColor
import nian.so.model.Step
import nian.so.view.component.ScopedDialogFragment

class ReplyFragment : ScopedDialogFragment() {
    lateinit var etReply: AppCompatEditText
    lateinit var submit: TextView

    /**
     * A positive id means editing an existing step; zero, including when there are no arguments,
     * means a new reply.
     */
    val replyId: Long
        get() = arguments?.getLong("replyId") ?: 0

    /**
     * Filled by loadStepCoroutine and left null for a new reply.
     */
    var step: Step? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_reply, container, false)
        return view
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        etReply = view.findViewById(R.id.reply_edit_text)
        submit = view.findViewById(R.id.submit_view)
        // The !! throws only when arguments is null; a missing key reads as 0.
        val stepTextSize = arguments?.getInt("stepTextSize")!!
        val stepSpace = arguments?.getDouble("stepSpace")!!
        etReply.setSelectedTextSize(stepTextSize.toFloat())
        etReply.setLineSpacing(0f, stepSpace.toFloat())
        etReply.addTextChangedListener(DebouncedTextWatcher.instance)
        // getInt never returns null, so the theme colour is used only when arguments is null.
        val color = arguments?.getInt("color")
            ?: ThemeStore.storeAccentColor
        etReply.useAccentColor(color)
        submit.setOnClickListener(ClickDispatcher(4, this))
        launch {
            showReplyCoroutine()
        }
    }
}
