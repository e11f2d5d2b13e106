/*
 * Bottom dialog for renaming a recent item. newInstance packs the item's type, current name, text
 * size and line spacing into the arguments and shows the dialog. onViewCreated styles the edit
 * field from those arguments, then after a short delay fills in the old name and opens the
 * keyboard. Submitting posts a RenameEvent carrying the type and the trimmed text over EventBus;
 * blank input just closes the dialog.
 */
package nian.so.recent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentActivity
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nian.so.helper.setSelectedTextSize
import nian.so.helper.showKeyboard
import nian.so.view.component.BaseBottomDialog
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

class RecentRenameFragment : BaseBottomDialog() {

    private lateinit var etReply: AppCompatEditText
    private lateinit var submit: MaterialButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_recent_rename_submit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        etReply = view.findViewById(R.id.etReply)
        submit = view.findViewById(R.id.submit)

        // The !! below depends on newInstance having set arguments; getInt and getDouble return 0
        // for a missing key rather than null.
        val selectedTextSize = arguments?.getInt("stepTextSize")
        val space = arguments?.getDouble("stepSpace")
        etReply.setSelectedTextSize(selectedTextSize!!.toFloat())
        etReply.setLineSpacing(0f, space!!.toFloat())

        submit.setOnClickListener {
            submitReply()
        }
        // Filling and focusing wait 200 ms. The cursor goes to the end of the old name, so "Notes"
        // puts it after the fifth character.
        launch {
            delay(200)
            if (old.isNotBlank()) {
                etReply.setText(old)
                etReply.setSelection(old.length)
            }
            etReply.showKeyboard()
        }
    }

    private fun submitReply() {
        // Input of only spaces trims to "" and dismisses without posting.
        val toString = etReply.text.toString().trim()
        if (toString.isBlank()) {
            dismiss()
            return
        }
        EventBus.getDefault().post(RenameEvent(type, toString))
        dismiss()
    }

    /**
     * Both getters read arguments on every access, falling back to "" and 0 when absent.
     */
    private val old: String
        get() = arguments?.getString("old") ?: ""

    private val type: Int
        get() = arguments?.getInt("type") ?: 0

    companion object {
        private const val STEP_ID = "stepId"

        @JvmStatic
        fun newInstance(activity: FragmentActivity, show: RecentDreamShow, stepTextSize: Int, stepSpace: Double) {
            val fragment = RecentRenameFragment()
            fragment.arguments = Bundle().apply {
                putInt("type", show.type)
                putString("old", show.name)
                putInt("stepTextSize", stepTextSize)
                putDouble("stepSpace", stepSpace)
            }
            fragment.show(activity.supportFragmentManager, "RecentRenameFragment")
        }
    }
}
