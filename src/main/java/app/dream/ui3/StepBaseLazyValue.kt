package app.dream.ui3

/**
 * Default values of a step screen: kind 1 the line spacing, any other kind the text size.
 */
class StepBaseLazyValue(private val activity: StepBaseActivity, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            1 -> activity.spaceMedium
            else -> activity.sizeMedium
        }
    }
}
