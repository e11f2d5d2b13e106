/*
 * Empty marker class with no fields; only its type carries meaning when posted.
 */
package nian.so.view

class StorageImageFilterUpdateEvent
