/*
 * Base for QueueHandle implementations that refuse offer by throwing
 * UnsupportedOperationException.
 */
package app.rx;

import app.rx.queue.QueueHandle;

public abstract class BaseObserver implements QueueHandle {
    @Override
    public final boolean offer(Object value) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
