package app.step.edit

import nian.so.model.NianStore
import nian.so.model.updateStep

/** Writes the edited text back into the loaded step; with no step loaded nothing is saved. */
fun saveEditedStep(fragment: StepEditFragment) {
    val step = fragment.step ?: return
    step.content = fragment.editText.text.toString()
    // Stored in seconds, as createAt is.
    step.updateAt = System.currentTimeMillis() / 1000
    NianStore.getInstance().updateStep(step)
}
