/*
 * Holds no fields, so only the event's type carries meaning.
 */
package nian.so.event;

public final class StorageImageUpdateEvent {

    public StorageImageUpdateEvent() {
    }
}
