package app.widget

import android.view.View
import androidx.appcompat.widget.AppCompatRadioButton
import nian.so.helper.setWidgetStyleTodo

class WidgetStyleClickListener(
    private val firstRadio: AppCompatRadioButton,
    private val secondRadio: AppCompatRadioButton,
    private val host: WidgetStyleFragment,
    private val styleIndex: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // A styleIndex of 0 checks the first radio and stores style 1, and any other index, such
        // as 1 or 5, checks the second radio and stores 2.
        when (styleIndex) {
            0 -> {
                firstRadio.isChecked = true
                secondRadio.isChecked = false
                host.requireActivity().setWidgetStyleTodo(1)
            }
            else -> {
                firstRadio.isChecked = false
                secondRadio.isChecked = true
                host.requireActivity().setWidgetStyleTodo(2)
            }
        }
    }
}
