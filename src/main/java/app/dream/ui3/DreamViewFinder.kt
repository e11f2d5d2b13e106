/*
 * Maps an integer code to one lookup on a NewDreamA activity, so callers can fetch a widget or
 * flag through a function object. invoke returns Any?, so each caller must cast the result to the
 * type its code produces.
 */
package app.dream.ui3

import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import nian.so.R
import nian.so.view.NewDreamA

/**
 * Codes 0 to 11 each pick a fixed lookup, and any other value, including negative ones, falls
 * through to text_input_layout2.
 */
class DreamViewFinder(val activity: NewDreamA, val type: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (type) {
            0 -> return activity.findViewById<View>(R.id.dream_title_root)
            1 -> return activity.findViewById<TextInputLayout>(R.id.text_input_layout)
            2 -> return activity.findViewById<RadioGroup>(R.id.new_dream_rg)
            3 -> return activity.findViewById<AppCompatRadioButton>(R.id.dream_mood1)
            4 -> return activity.findViewById<AppCompatRadioButton>(R.id.dream_mood2)
            5 -> return activity.findViewById<FloatingActionButton>(R.id.new_dream_fab)

            6 -> return activity.findViewById<EditText>(R.id.input_content)

            // Code 7 is the only one that returns a Boolean instead of a view; a missing
            // "dream_type" extra reads as 0 and gives false.
            7 -> return activity.intent.getIntExtra("dream_type", 0) == 1
            8 -> return activity.findViewById<AppCompatRadioButton>(R.id.dream_state1)
            9 -> return activity.findViewById<RadioGroup>(R.id.new_dream_rg2)
            10 -> return activity.findViewById<AppCompatRadioButton>(R.id.dream_state2)

            11 -> return activity.findViewById<EditText>(R.id.input_title)

            else -> return activity.findViewById<TextInputLayout>(R.id.text_input_layout2)
        }
    }
}
