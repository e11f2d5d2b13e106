/*
 * Returns one value from a MakeupFragment, chosen by the type code. Code 0 gives the target date,
 * codes 1 to 7 give input views, and any other code gives the year input.
 */
package app.dream.ui3

import nian.so.R
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import org.threeten.bp.LocalDate

class DialogViewLazy(
    private val item: MakeupFragment,
    private val type: Int,
) :
    () -> Any? {
    override fun invoke(): Any? = with(
        item
    ) {
        when (type) {
            // A missing or blank "date" argument gives today; any other text must be in ISO
            // year-month-day form, or LocalDate.parse throws.
            0 -> arguments?.getString("date").let {
                return@let if (it.isNullOrBlank()) {
                    LocalDate.now()
                } else {
                    LocalDate.parse(it)
                }
            }
            // These casts throw if the fragment's view is not yet created or lacks the id, so
            // codes 1 and above work only once the view exists.
            1 -> view?.findViewById<EditText>(R.id.day_input) as EditText
            2 -> view?.findViewById<EditText>(R.id.step_count_input) as EditText
            3 -> view?.findViewById<EditText>(R.id.dream_count_input) as EditText
            4 -> view?.findViewById<EditText>(R.id.month_input) as EditText
            5 -> view?.findViewById<TextView>(R.id.date) as TextView
            6 -> view?.findViewById<EditText>(R.id.extra_count_input) as EditText
            7 -> view?.findViewById<MaterialButton>(R.id.mark) as MaterialButton
            else -> view?.findViewById<EditText>(R.id.year_input) as EditText
        }
    }
}
