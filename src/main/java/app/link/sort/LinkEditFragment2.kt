/*
 * Dialog for editing one link step. It loads the step named by the stepId argument, fills the text
 * and URL fields from its link item, and shows when the step was created. Save posts a
 * LinkEventUpdate with the two field contents and closes the dialog. Delete posts a
 * LinkEventDelete through runDelayed, and copy puts the loaded URL on the clipboard. Nothing is
 * written to the store here: LinkFragment subscribes to these events and passes them to its view
 * model.
 */
package app.link.sort

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.LinkEventDelete
import nian.so.event.LinkEventUpdate
import nian.so.helper.copyTextToClipboard
import nian.so.helper.dfYYYYMMDDHHMM
import nian.so.helper.getLinkItem
import nian.so.helper.timeToLocalDateTime1000
import nian.so.link.StepLinkItem
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.view.component.ScopedDialogFragment
import org.greenrobot.eventbus.EventBus

class LinkEditFragment2 : ScopedDialogFragment() {

    /**
     * Set only once the step has loaded. It stays null if the step is missing or its content
     * yields no link item, and then copy puts an empty string on the clipboard.
     */
    private var linkItem: StepLinkItem? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_dream_link_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val editText = view.findViewById<EditText>(R.id.et_content)
        val linkEditText = view.findViewById<EditText>(R.id.et_link)

        launch {
            val store = NianStore.getInstance()
            // A missing stepId argument becomes -1, which is passed to the query as it is.
            val step = store.queryStepById(arguments?.getLong("stepId") ?: -1L)
            if (step != null) {
                linkItem = step.content.getLinkItem()
                linkItem?.let {
                    editText.setText(it.content)
                    linkEditText.setText(it.url)
                    // Puts the cursor after the loaded text so typing continues at its end.
                    editText.setSelection(it.content.length)
                    requireView().findViewById<TextView>(R.id.tv_localtime)
                        .run {
                            text = step.createAt.timeToLocalDateTime1000()
                                .format(dfYYYYMMDDHHMM)
                        }
                }
            }
        }

        view.findViewById<View>(R.id.view_to_memo).setOnClickListener {
            EventBus.getDefault().post(
                LinkEventUpdate(
                    arguments?.getLong("stepId") ?: -1L,
                    editText.text.toString(),
                    linkEditText.text.toString()
                )
            )
            dismiss()
        }
        view.findViewById<View>(R.id.view_delete).setOnClickListener {
            // Unlike save and copy, delete does not dismiss the dialog in this handler.
            runDelayed {
                EventBus.getDefault().post(LinkEventDelete(arguments?.getLong("stepId", -1L) ?: -1L))
            }
        }
        view.findViewById<View>(R.id.view_copy).setOnClickListener {

            requireContext().copyTextToClipboard(msg = linkItem?.url ?: "")
            dismiss()
        }
    }
}
