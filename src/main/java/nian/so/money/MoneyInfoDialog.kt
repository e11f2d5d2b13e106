/*
 * Shows a bottom dialog for editing one piece of text. instance() opens it and puts the previous
 * text into its arguments. onViewCreated fills the field, puts the cursor at the end and brings up
 * the keyboard after a short delay. OK posts the text as a MoneyInfoUpdateEvent on the default
 * EventBus and closes the dialog; cancel only closes it. The dialog knows nothing about who
 * receives the event.
 */
package nian.so.money

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import androidx.fragment.app.FragmentActivity

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import nian.so.App
import nian.so.helper.MoneyInfoUpdateEvent
import nian.so.helper.showKeyboard
import nian.so.view.component.BaseBottomDialog

import org.greenrobot.eventbus.EventBus

import sa.nian.so.R

class MoneyInfoDialog : BaseBottomDialog() {
    /**
     * These start as null and are assigned in onViewCreated.
     */
    private var content: EditText? = null
    private var ok: Button? = null
    private var cancel: Button? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view that super returns is thrown away; this layout is used instead.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_money_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        content = view.findViewById(R.id.content)
        ok = view.findViewById(R.id.ok)
        cancel = view.findViewById(R.id.cancel)

        // If there are no arguments or no "content" key, the value is "", and the field is left
        // empty.
        val old = arguments?.getString("content") ?: ""
        if (!TextUtils.isEmpty(old)) {
            content?.setText(old)
            content?.setSelection(old.length)
        }

        ok?.setOnClickListener {
            saveContent()
            // dismiss runs even when saveContent rejects the input, so blank text shows the toast
            // and still closes the dialog without posting anything.
            dismiss()
        }
        cancel?.setOnClickListener {
            dismiss()
        }

        // The dialog itself is the coroutine scope here, so the 300 ms wait does not block
        // onViewCreated.
        this.launch {
            delay(300)
            content?.showKeyboard()
        }
    }

    private fun saveContent() {
        // This local hides the field. A null EditText gives "", which counts as blank and leads to
        // the toast.
        val content = content?.text ?: ""
        if (content.isBlank()) {
            App.toast("这么皮的吗？")
            return
        }
        // The text is posted as typed, without trimming, so leading or trailing spaces reach
        // subscribers.
        EventBus.getDefault().post(MoneyInfoUpdateEvent(content.toString()))
    }

    companion object {
        /**
         * The "content" key must match the one read in onViewCreated. The tag "MoneyInfoDialog"
         * names the fragment in the fragment manager.
         */
        fun instance(activity: FragmentActivity, old: String) {
            MoneyInfoDialog().also {
                val bundle = Bundle()
                bundle.putString("content", old)
                it.arguments = bundle
            }.show(activity.supportFragmentManager, "MoneyInfoDialog")
        }

    }
}
