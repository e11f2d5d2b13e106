/*
 * Shows a colour picker in an alert dialog and broadcasts chosen colours on EventBus as
 * ColorPickEvent with the event index, colour and position. Drags on the picker update the preview
 * at once but pass through a subject that debounces them, so only a settled colour is posted; a
 * six-digit hex typed in the text field is posted immediately. Arguments come from newInstance,
 * and onCreateDialog wires the views, the subscription and both listeners before the dialog is
 * shown.
 */
package nian.so.colorpicker

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.DialogFragment

import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import nian.so.base.Dog
import nian.so.music.helper.ThemeStore
import nian.so.helper.colorButtons
import nian.so.helper.materialDialog
import nian.so.view.component.CustomColorView2

import org.greenrobot.eventbus.EventBus
import nian.so.event.ColorPickEvent

import sa.nian.so.R

class ColorPickerDialog : DialogFragment() {
    /**
     * Serialized so onNext calls from different threads reach the debounce one at a time.
     */
    private val bus = PublishSubject.create<Int>().toSerialized()
    private lateinit var customColorValue: EditText
    internal lateinit var showColor: CustomColorView2

    /**
     * Bundle.getInt yields 0 for an absent key, so the accent-colour fallback applies only when no
     * arguments bundle is set.
     */
    private val color: Int by lazy {
        arguments?.getInt(COLOR) ?: ThemeStore.storeAccentColor
    }

    internal val eventIndex: Int by lazy {
        arguments?.getInt(EVENT_INDEX) ?: -1
    }

    // The list row that opened the picker, handed back with each colour.
    private val position: Int by lazy { arguments?.getInt("position") ?: 0 }

    @SuppressLint("CheckResult")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = LayoutInflater.from(requireContext())
            .inflate(R.layout.bottom_sheet_color_picker, null)
        customColorValue = dialogView.findViewById(R.id.customColorValue)
        showColor = dialogView.findViewById(R.id.showColor)
        val pickerView = dialogView.findViewById<ColorPickerView>(R.id.picker)
        showColor.setColor(color)
        pickerView.setColor(color)
        // Emits a colour only after 1000 ms without a newer one: colours A, B and C sent 300 ms
        // apart post only C, one second after it. debounce runs on RxJava's computation scheduler,
        // so the post is made off the main thread.
        bus.debounce(1000, TimeUnit.MILLISECONDS).subscribe({ newColor ->
            updateColor(newColor)
        }, {
            it.printStackTrace()
            Dog.e("error", it)
        })

        pickerView.setOnColorChangedListener(object : ColorPickerView.OnColorChangedListener {
            override fun onColorChanged(newColor: Int) {
                showColor.setColor(newColor)
                bus.onNext(newColor)
            }
        })

        customColorValue.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val hex = s?.toString() ?: ""
                // Expects exactly six hex digits without '#', e.g. ff8800 becomes #ff8800; shorter
                // or longer input, or six blank characters, is ignored.
                if (hex.isNotBlank() && hex.length == 6) {
                    // Ignore six-character input that is not valid hex
                    val showColorInt = try {
                        Color.parseColor("#$hex")
                    } catch (e: IllegalArgumentException) {
                        return
                    }
                    pickerView.setColor(showColorInt)
                    showColor.setColor(showColorInt)
                    // Posted straight away, bypassing the debounce used for picker drags.
                    EventBus.getDefault().post(ColorPickEvent(eventIndex, showColorInt, position))
                }
            }

            override fun beforeTextChanged(data: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(data: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Its submit button only closes the dialog; colours have already been posted while
        // picking.
        val dialog = materialDialog(R.string.title_color_pick).setView(dialogView)
            .setPositiveButton(R.string.action_submit) { _, _ ->

            }.create()

        return dialog.colorButtons()
    }

    private fun updateColor(newColor: Int) {
        EventBus.getDefault().post(ColorPickEvent(eventIndex, newColor, position))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The alert dialog from onCreateDialog holds the picker; a view returned here would
        // replace its content.
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        private const val EVENT_INDEX = "eventIndex"
        private const val COLOR = "color"

        /**
         * Omitted arguments store -1 and the current accent colour, which the lazy properties then
         * read back.
         */
        fun newInstance(
            eventIndex: Int = -1, color: Int = ThemeStore.storeAccentColor
        ): ColorPickerDialog {
            return ColorPickerDialog().apply {
                arguments = Bundle().apply {
                    putInt(EVENT_INDEX, eventIndex)
                    putInt(COLOR, color)
                }
            }
        }
    }
}
