/*
 * A dialog fragment for making up past records within a monthly allowance. It inflates its layout
 * and fills the year, month and day fields with today's date, and it gives the date and count
 * fields the accent color. Next it sets the inputs reached through the lazy delegates from the
 * date and counts kept in the companion object, and it requests the keyboard. The submit button
 * hands its click to ActionClickListener.
 */
package app.dream.ui3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.useAccentColor
import nian.so.view.component.ScopedDialogFragment
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

class MakeupFragment : ScopedDialogFragment() {

    var selectedIndex = 0
    var pickedTime: LocalDateTime? = null
    private val today = lazy(DialogViewLazy(this, 0))
    /**
     * hintText builds its string from this cap once, when the fragment is constructed.
     */
    val maxMakeupPerMonth = 50
    var hintText = "本月还可以补录 $maxMakeupPerMonth 次"
    val yearInput = lazy(DialogViewLazy(this, 8))
    val monthInput = lazy(DialogViewLazy(this, 4))
    val dayInput = lazy(DialogViewLazy(this, 1))
    val stepCountInput = lazy(DialogViewLazy(this, 2))
    val dreamCountInput = lazy(DialogViewLazy(this, 3))
    val extraCountInput = lazy(DialogViewLazy(this, 6))
    val submitButton = lazy(DialogViewLazy(this, 7))

    val typeStep = 1
    val typeDream = 2
    val typeTodo = 3
    val typeNote = 4
    val recordTypeInput = lazy(DialogViewLazy(this, 5))

    /**
     * These values are shared by every instance of the dialog and last as long as the process. The
     * date fields read LocalDate.now() when the companion first initializes, not each time a
     * dialog opens.
     */
    companion object {
        var savedCountD = 0
        var savedCountE = 0
        var savedCountF = 0
        var currentYear = LocalDate.now().year
        var currentMonth = LocalDate.now().monthValue
        var currentDay = LocalDate.now().dayOfMonth

        // Trims the field's text and parses it as a decimal Int. Blank, non-numeric or
        // out-of-range text prints the stack trace and returns 0. For example, " 12 " gives 12 and
        // "12a" gives 0.
        fun parseInputInt(input: EditText): Int {
            val text = input.text.toString()
            return try {
                text.trim().toString().toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_dialog_event_makeup, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        val yearInput = view.findViewById<EditText>(R.id.year_input)
        // All three date fields read the same lazily computed today value, so they show one
        // consistent date.
        yearInput.setText((this.today.value as LocalDate).year.toString())
        yearInput.useAccentColor()
        val monthInput = view.findViewById<EditText>(R.id.month_input)
        monthInput.setText((this.today.value as LocalDate).monthValue.toString())
        monthInput.useAccentColor()
        val dayInput = view.findViewById<EditText>(R.id.day_input)
        dayInput.setText((this.today.value as LocalDate).dayOfMonth.toString())
        dayInput.useAccentColor()

        // These count fields only get the accent color at this point, and their text is not set
        // here.
        view.findViewById<EditText>(R.id.step_count_input).useAccentColor()
        view.findViewById<EditText>(R.id.dream_count_input).useAccentColor()
        view.findViewById<EditText>(R.id.extra_count_input).useAccentColor()

        (this.yearInput.value as EditText).setText(currentYear.toString())
        (this.monthInput.value as EditText).setText(currentMonth.toString())
        (this.dayInput.value as EditText).setText(currentDay.toString())
        (this.stepCountInput.value as EditText).setText(savedCountD.toString())
        (this.dreamCountInput.value as EditText).setText(savedCountE.toString())
        (this.extraCountInput.value as EditText).setText(savedCountF.toString())

        // launch needs a CoroutineScope, and ScopedDialogFragment provides it, so the keyboard
        // coroutine runs on the dialog's own scope.
        launch {
            showKeyboardCoroutine(this@MakeupFragment)
        }

        (this.submitButton.value as MaterialButton).useAccentColor()
        (this.submitButton.value as MaterialButton).setOnClickListener(ActionClickListener(this, 7))
    }
}
