package app.actions

import nian.so.model.Step

suspend fun ChatFragment.clearInputText(step: Step) {
    // Stores the new message and reloads the list before the input is reset.
    SaveStepCoroutine(this, step)
    inputEdit.setText("")
}
