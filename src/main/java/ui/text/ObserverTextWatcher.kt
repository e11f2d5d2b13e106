package ui.text

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import disposable.DisposableListener
import events.EventSink

class ObserverTextWatcher(
    @JvmField val editText: EditText, @JvmField val observer: EventSink
) : DisposableListener(), TextWatcher {
    /**
     * Disposing detaches this watcher from editText, so later edits no longer reach observer.
     */
    override fun onDispose() {
        editText.removeTextChangedListener(this)
    }

    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Text changes are only forwarded while the listener is not disposed.
        if (!disposed.get()) {
            observer.emit(s)
        }
    }
}
