/*
 * Mutable event with a delete flag, an optional photo list and a step id.
 */
package nian.so.event

import java.util.ArrayList

data class MultiPhotoDeleteEvent(var isDelete: Boolean, var selectedPhoto: ArrayList<String>?, var stepId: Long)
