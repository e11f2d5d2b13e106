package app.dashboard

import android.text.Editable
import android.text.TextWatcher

/**
 * Pushes each edit of the step text into the fragment's debouncer.
 */
class StepTextWatcher(private val fragment: StepEditFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        fragment.debouncer.onNext(s?.toString() ?: "")
    }
}
