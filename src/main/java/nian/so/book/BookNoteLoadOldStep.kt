/*
 * Loads the step for stepId, parses its content into oldContent, then calls initMarkdownStyle.
 */
package nian.so.book

import nian.so.model.NianStore
import nian.so.model.queryStepById

internal fun BookNoteFragment.bookNoteLoadOldStep() {
    oldStep = NianStore.getInstance().queryStepById(stepId)
    oldContent = oldStep?.content?.getNoteContent()
    initMarkdownStyle()
}
