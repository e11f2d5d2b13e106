/*
 * Shows a two-choice picker for the to-do widget style. The stored style number, read from the
 * activity's widgetStyleTodo, decides which radio button starts checked. Tapping either entry row
 * checks that button, unchecks the other and writes 1 or 2 back.
 */
package app.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dream.ui3.NoOpStepListener
import nian.so.R
import nian.so.helper.useAccent
import nian.so.helper.widgetStyleTodo

class WidgetStyleFragment : NoOpStepListener() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.app_fragment_widget, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "桌面微件样式")
        // Any value other than 1 or 2 leaves both buttons unchecked until a row is tapped.
        val widgetStyle = requireActivity().widgetStyleTodo

        val todo1 = view.findViewById<androidx.appcompat.widget.AppCompatRadioButton>(R.id.todo_style_1)
        val todo2 = view.findViewById<androidx.appcompat.widget.AppCompatRadioButton>(R.id.todo_style_2)
        todo1.useAccent()
        todo2.useAccent()
        when (widgetStyle) {
            1 -> {
                todo1.isChecked = true
            }
            2 -> {
                todo2.isChecked = true
            }
            else -> {
            }
        }

        // Both buttons are set here so that only the tapped style stays checked. The choice is
        // stored at once, with no separate save step.
        view.findViewById<View>(R.id.todo_style_1_enter).setOnClickListener {
            todo1.isChecked = true
            todo2.isChecked = false
            requireActivity().widgetStyleTodo = 1
        }
        view.findViewById<View>(R.id.todo_style_2_enter).setOnClickListener {
            todo1.isChecked = false
            todo2.isChecked = true
            requireActivity().widgetStyleTodo  = 2
        }
    }

}
