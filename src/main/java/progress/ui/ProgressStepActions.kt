package progress.ui

/**
 * Event 123 of a progress page: the step gets the edited text and its number (atTop).
 */
fun doStepLaterCurrent(stepId: Long, info: String, custom: Int) {
    ProgressViewModel.updateStepContent(custom, stepId, info)
}
