/*
 * Carries one non-null Android Uri; as a plain class it compares by reference.
 */
package nian.so.event

import android.net.Uri

class StorageImageMultiDeleteEvent(val uri: Uri)
