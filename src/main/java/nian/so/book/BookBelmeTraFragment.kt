package nian.so.book

import nian.so.helper.GsonHelper

/**
 * Parses the step's stored JSON into its note fields.
 */
fun String.getNoteContent(): StepNoteContent {
    return GsonHelper.instance.fromJson(this, StepNoteContent::class.java)
}
