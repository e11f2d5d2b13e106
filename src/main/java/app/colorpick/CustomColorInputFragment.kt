/*
 * Dialog for adding, editing or removing a custom color. A positive stepId means an existing step:
 * its color item prefills both fields, and save or remove refer to that step. Otherwise save adds
 * a new color and remove only closes the dialog. Nothing is written to the store here; each action
 * is reported as a ChinaColorCustomEvent with code 1 for add, 2 for edit and 3 for remove.
 */
package app.colorpick

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.core.CommonHelpers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nian.so.App
import nian.so.R
import nian.so.event.ChinaColorCustomEvent
import nian.so.helper.getColorItem
import nian.so.helper.showKeyboard
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.view.component.ScopedDialogFragment
import org.greenrobot.eventbus.EventBus

class CustomColorInputFragment : ScopedDialogFragment() {

    /**
     * Bundle.getLong gives 0 for a missing key, and -1 stands for missing arguments; both count as
     * a new color.
     */
    val stepId: Long
        get() = arguments?.getLong("stepId") ?: -1L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.dialog_input_custom_color, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        if (stepId > 0) {
            // If no step is found, both fields stay empty.
            val itemId = NianStore.getInstance().queryStepById(stepId)
            itemId?.let {
                val colorItem = it.content.getColorItem()
                requireView().findViewById<EditText>(R.id.nameEdit).setText(colorItem.name)
                requireView().findViewById<EditText>(R.id.valueEdit).setText(colorItem.value)
            }
        }

        view.findViewById<View>(R.id.saveButton).setOnClickListener {
            val name = CommonHelpers.getTrimmedText(requireView().findViewById<EditText>(R.id.nameEdit))
            val value = CommonHelpers.getTrimmedText(requireView().findViewById<EditText>(R.id.valueEdit))

            // Checks run in the order name, length, parse; the first failure shows its toast and
            // keeps the dialog open.
            if (name.isBlank()) {
                App.showToast(0, "填写名称")
                return@setOnClickListener
            }

            // a color value is six hex digits without the leading '#'
            if (value.isBlank() || value.length != 6) {
                App.showToast(0, "颜色值异常")
                return@setOnClickListener
            }

            // The length check lets through non-hex text such as "GGGGGG"; parseColor rejects it
            // with an exception, which becomes null here.
            val color: Int? = try {
                Color.parseColor("#$value")
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (color == null) {
                App.showToast(0, "颜色值解析异常")
                return@setOnClickListener
            }

            if (stepId > 0) {
                EventBus.getDefault().post(ChinaColorCustomEvent(2, name, value, stepId))
            } else {
                EventBus.getDefault().post(ChinaColorCustomEvent(1, name, value))
            }
            dismiss()
        }

        view.findViewById<View>(R.id.removeButton).setOnClickListener {
            if (stepId > 0) {
                EventBus.getDefault().post(ChinaColorCustomEvent(3, "", "", stepId))
            }
            dismiss()
        }

        // Waits half a second, then opens the keyboard for the name field.
        launch {
            delay(500)
            val editText = requireView().findViewById<EditText>(R.id.nameEdit)
            editText.showKeyboard()
        }

    }

}
