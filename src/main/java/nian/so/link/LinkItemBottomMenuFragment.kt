/*
 * Bottom sheet for one link step: it loads the step by the id in its arguments, parses the step
 * content into a link item and fills the title and URL fields. The update button validates both
 * fields and posts a LinkEventUpdate on the default EventBus. The delete button posts a
 * LinkEventDelete, and the copy button puts the parsed URL on the clipboard. Create it through
 * newInstance so the step id is present in the arguments.
 */
package nian.so.link

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import kotlinx.coroutines.launch
import nian.so.App
import nian.so.helper.copyTextToClipboard
import nian.so.helper.getLinkItem
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.view.component.BaseBottomDialog
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

class LinkItemBottomMenuFragment : BaseBottomDialog() {

    /**
     * Set only after the step has loaded and parsed, and the copy button reads it, so copying
     * before then puts an empty string on the clipboard.
     */
    private var linkItem: StepLinkItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.bottom_menu_link, container, false)
    }

    private val stepId: Long
        get() {
            // Falls back to -1 only when there is no arguments bundle; a bundle without the key
            // makes getLong return 0.
            return arguments?.getLong(KEY_ID) ?: -1
        }
    private val position: Int
        get() {
            return arguments?.getInt(KEY_POSITION) ?: -1
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val etContent = view.findViewById<EditText>(R.id.content)
        val etLink = view.findViewById<EditText>(R.id.link)

        // The lookup runs in a coroutine, so the fields stay empty until it returns; a missing
        // step or content that does not parse leaves them empty.
        launch {
            val step = NianStore.getInstance().queryStepById(stepId)
            step?.apply {
                linkItem = getLinkItem(step.content)
                linkItem?.apply {
                    etContent.setText(this.content)
                    etLink.setText(this.url)
                    // Moves the cursor to the end of the loaded title.
                    etContent.setSelection(this.content.length)
                }
            }
        }

        view.findViewById<View>(R.id.update).setOnClickListener {
            delayDismiss {
                // Both fields are trimmed before the check, so input made only of whitespace
                // counts as blank and gets a toast, with no event posted.
                val content = etContent.text.trim().toString()
                if (content.isBlank()) {
                    App.toast("标题不能为空")
                    return@delayDismiss
                }
                val link = etLink.text.trim().toString()
                if (link.isBlank()) {
                    App.toast("网址不能为空")
                    return@delayDismiss
                }
                // The whole trimmed URL must match Android's WEB_URL pattern; otherwise a toast is
                // shown and nothing is posted.
                if (Patterns.WEB_URL.matcher(link).matches()) {
                    EventBus.getDefault().post(LinkEventUpdate(stepId, content, link))
                } else {
                    App.toast("无法识别的链接格式")
                }
            }
        }
        view.findViewById<View>(R.id.delete).setOnClickListener {
            delayDismiss {
                EventBus.getDefault().post(LinkEventDelete(stepId))
            }
        }
        view.findViewById<View>(R.id.copy).setOnClickListener {
            requireContext().copyTextToClipboard(msg = this.linkItem?.url ?: "")
            dismiss()
        }
    }

    companion object {
        private const val KEY_ID = "stepId"
        private const val KEY_POSITION = "position"

        /**
         * Puts the step id and position into the arguments bundle, which the system restores when
         * it recreates the fragment.
         */
        fun newInstance(stepId: Long, position: Int): LinkItemBottomMenuFragment {
            val fragment = LinkItemBottomMenuFragment()
            fragment.arguments = Bundle().apply {
                putLong(KEY_ID, stepId)
                putInt(KEY_POSITION, position)
            }
            return fragment
        }
    }
}
