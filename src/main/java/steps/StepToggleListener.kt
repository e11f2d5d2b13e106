package steps

import nian.so.view.NewStepA

/**
 * Runs once the camera image has been copied (after a short delay): adds its shown path to the
 * images of the step being written and shows them (the grid hands them back through updateSelectedPath).
 */
class StepToggleListener(
    private val activity: NewStepA,
    private val path: String,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(ignored: Any?) {
        activity.showPaths(activity.imagePaths + path)
    }
}
