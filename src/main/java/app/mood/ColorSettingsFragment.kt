/*
 * Settings screen for the five mood colors. `onViewCreated` loads the saved colors into five color
 * boxes and attaches a `ColorClickListener` to each box and to both buttons. Tapping a box opens
 * `ColorPickerDialogFragment` with event index 10 and the box position. The picked color returns
 * as a `ColorPickEvent` on the EventBus, and `onEvent` paints the matching box. Events arrive only
 * between registration in `onCreate` and unregistration in `onDestroy`.
 */
package app.mood

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.colorpicker.dialog.ColorPickerDialogFragment
import app.dream.ui3.NoOpStepListener
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.ColorPickEvent
import nian.so.helper.useAccentColor
import nian.so.view.component.CustomColorView2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ColorSettingsFragment : NoOpStepListener() {

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ColorPickEvent) {

        when (event.eventIndex) {
            // Only event index 10 is handled, the index `showColorPicker` sends. Positions outside
            // 0 to 4 are ignored.
            10 -> when (event.position) {
                0 -> getColorBox1().setCircle(event.color)
                1 -> getColorBox2().setCircle(event.color)
                2 -> getColorBox3().setCircle(event.color)
                3 -> getColorBox4().setCircle(event.color)
                4 -> getColorBox5().setCircle(event.color)
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Applies the accent color to both buttons before they get click listeners.
        initAppbar(view, "心情集-设置")
        requireView().findViewById<MaterialButton>(R.id.import_moods).useAccentColor()
        requireView().findViewById<MaterialButton>(R.id.export_moods).useAccentColor()
        // `loadColorsJob` switches back to the main dispatcher itself before touching the boxes.
        launch { initColorsAction(this@ColorSettingsFragment) }
        requireView().findViewById<View>(R.id.color1).setOnClickListener(ColorClickListener(fragment = this, kind = 1))
        requireView().findViewById<View>(R.id.color2).setOnClickListener(ColorClickListener(fragment = this, kind = 2))
        requireView().findViewById<View>(R.id.color3).setOnClickListener(ColorClickListener(fragment = this, kind = 3))
        requireView().findViewById<View>(R.id.color4).setOnClickListener(ColorClickListener(fragment = this, kind = 4))
        requireView().findViewById<View>(R.id.color5).setOnClickListener(ColorClickListener(fragment = this, kind = 5))
        // Kind 6 falls into the listener's default branch, so this button runs `saveColorsAction`,
        // and export uses kind 0.
        requireView().findViewById<MaterialButton>(R.id.import_moods).setOnClickListener(ColorClickListener(fragment = this, kind = 6))
        requireView().findViewById<MaterialButton>(R.id.export_moods).setOnClickListener(ColorClickListener(fragment = this, kind = 0))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_color_settings, container, false)
    }

    /**
     * Each getter calls `findViewById` again, and `requireView` throws once the view is gone.
     */
    fun getColorBox1(): CustomColorView2 = requireView().findViewById(R.id.colorBox1)
    fun getColorBox2(): CustomColorView2 = requireView().findViewById(R.id.colorBox2)
    fun getColorBox3(): CustomColorView2 = requireView().findViewById(R.id.colorBox3)
    fun getColorBox4(): CustomColorView2 = requireView().findViewById(R.id.colorBox4)
    fun getColorBox5(): CustomColorView2 = requireView().findViewById(R.id.colorBox5)

    /**
     * `position` is zero-based, so box 1 is position 0. The dialog reads the three argument keys
     * below.
     */
    fun showColorPicker(position : Int, color : Int) {
        val colorPickerFragment = ColorPickerDialogFragment()
        val colorPickerFragmentArgs = Bundle()
        colorPickerFragmentArgs.putInt("eventIndex", 10)
        colorPickerFragmentArgs.putInt("color", color)
        colorPickerFragmentArgs.putInt("position", position)
        colorPickerFragment.arguments = colorPickerFragmentArgs
        // Uses `childFragmentManager`, which ties the dialog to this fragment.
        colorPickerFragment.show(childFragmentManager, "ColorPickerFragment")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
