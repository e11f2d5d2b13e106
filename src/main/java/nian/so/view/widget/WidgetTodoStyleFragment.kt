/*
 * Lets the user choose one of two to-do widget styles. The stored style number is read from the
 * activity and the matching radio button is checked. Tapping either style row checks its radio,
 * unchecks the other and writes 1 or 2 back at once.
 */
package nian.so.view.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatRadioButton
import nian.so.helper.widgetStyleTodo
import nian.so.helper.useAccent
import nian.so.view.BaseDefaultFragment
import sa.nian.so.R

class WidgetTodoStyleFragment : BaseDefaultFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_widget_todo_style, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppbar(view, "桌面微件样式")

        val style = requireActivity().widgetStyleTodo

        val radio1 = view.findViewById<AppCompatRadioButton>(R.id.radio1)
        val radio2 = view.findViewById<AppCompatRadioButton>(R.id.radio2)

        radio1.useAccent()
        radio2.useAccent()

        // Any stored value other than 1 or 2 leaves both radios unchecked.
        when(style) {
            1 -> radio1.isChecked = true
            2 -> radio2.isChecked = true
        }

        view.findViewById<View>(R.id.style1).setOnClickListener {
            // Each handler sets both radios by hand, so exactly one is checked after a tap.
            radio1.isChecked = true
            radio2.isChecked = false
            requireActivity().widgetStyleTodo = 1
        }
        view.findViewById<View>(R.id.style2).setOnClickListener {
            radio1.isChecked = false
            radio2.isChecked = true
            requireActivity().widgetStyleTodo = 2

        }


    }
}
