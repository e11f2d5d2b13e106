package nian.so.helper

/**
 * All fields are var, so mutating a posted instance changes its equals and hashCode; selectedPhoto
 * may be null.
 */
data class MultiPhotoDeleteEvent(var isDelete : Boolean, var selectedPhoto: ArrayList<String>?, var stepId : Long)
