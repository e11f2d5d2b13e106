/*
 * Turns an EditText's text changes into an RxJava Observer stream. Each onTextChanged emits the
 * current text until disposal, and disposing detaches this watcher from the field.
 */
package ui.text

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

class ObserverTextWatcher(
    @JvmField val editText: EditText, @JvmField val observer: Observer<in CharSequence>
) : MainThreadDisposable(), TextWatcher {
    /**
     * MainThreadDisposable runs onDispose on the main thread, so the listener is removed there.
     */
    override fun onDispose() {
        editText.removeTextChangedListener(this)
    }

    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Text changes are only forwarded while the listener is not disposed.
        if (!isDisposed) {
            observer.onNext(s)
        }
    }
}
