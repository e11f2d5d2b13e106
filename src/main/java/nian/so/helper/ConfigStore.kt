package nian.so.helper

/**
 * Screen configuration that pages read to pick their layout.
 */
object ConfigStore {
    /** Whether the screen counts as a tablet, by the same rule as [tabletScreen]. */
    @JvmStatic
    fun isTablet(): Boolean = tabletScreen()
}
