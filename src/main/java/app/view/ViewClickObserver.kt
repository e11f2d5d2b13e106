/*
 * Forwards clicks on one view to an EventSink as Unit, skipping them while the inherited clicked
 * flag reads true; unbind removes the view's listener.
 */
package app.view

import android.view.View
import app.binding.ClickObserverBase
import app.observe.EventSink

class ViewClickObserver(private val view: View, private val observer: EventSink) : ClickObserverBase(), View.OnClickListener {

    override fun unbind() {
        this.view.setOnClickListener(null)
    }

    override fun onClick(v: View) {
        if (!this.clicked.get()) {
            this.observer.emit(Unit)
        }
    }

}
