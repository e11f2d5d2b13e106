/*
 * Shows a one-field bottom sheet for a new outline item; its settings come only through the
 * arguments newInstance sets. On submit it builds a Step whose content is the trimmed title and
 * level as JSON, inserts it through NianStore, and posts the new id with the caller's type and
 * level on EventBus before closing.
 */
package nian.so.outline

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import org.greenrobot.eventbus.EventBus

/**
 * The sheet that adds one outline item: it stores a new outline step (type 705) for the dream and
 * posts an [OutlineStepAction] with its id, so the outline screen can place and reload it.
 */
class AddOutlineFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_add_outline, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        val edit = view.findViewById<EditText>(R.id.outline_title)
        // The caller's text size in sp, 16 when missing.
        edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, args.getInt("textSize", 16).toFloat())
        view.findViewById<View>(R.id.outline_submit).setOnClickListener {
            val title = edit.text.toString().trim()
            // A blank title is ignored and the sheet stays open.
            if (title.isBlank()) return@setOnClickListener
            // Stored times are in seconds, not milliseconds.
            val time = System.currentTimeMillis() / 1000
            val step = Step().apply {
                createAt = time
                updateAt = time
                dreamId = args.getLong("dreamId")
                content = GsonHelper.getInstance().toJson(ContentOfOutline(title = title, level = args.getInt("level")))
                type = 705
            }
            // The id returned by the insert is what lets listeners find the new step.
            val id = NianStore.getInstance().insertStep(step)
            // The "type" argument is the caller's value passed through; it is not the step type
            // set above.
            EventBus.getDefault().post(
                OutlineStepAction(outlineStepActionOfAdd, args.getInt("type"), title, args.getInt("level"), id)
            )
            dismiss()
        }
    }

    companion object {
        fun newInstance(
            activity: AppCompatActivity, dreamId: Long, stepId: Long, textSize: Int, cursorHeight: Int,
            selectedIndex: Int, type: Int, level: Int
        ) {
            // Shows the sheet directly and returns nothing, so callers get no handle on it.
            AddOutlineFragment().apply {
                arguments = Bundle().apply {
                    putLong("dreamId", dreamId)
                    putLong("stepId", stepId)
                    putInt("textSize", textSize)
                    putInt("cursorHeight", cursorHeight)
                    putInt("selectedIndex", selectedIndex)
                    putInt("type", type)
                    putInt("level", level)
                }
            }.show(activity.supportFragmentManager, "AddOutlineFragment")
        }
    }
}
