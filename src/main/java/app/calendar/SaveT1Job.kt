/*
 * Saves a copy of the loaded config with only t1 replaced, or does nothing if config is null.
 */
package app.calendar

class SaveT1Job(
    private val fragment: MenstruationSettingsFragment,
    private val t1: Int

) {
    suspend operator fun invoke() {
        fragment.config?.let {
            MenstruationSettingsFragment.saveConfig(fragment, it.copy(t1 = t1))
        }
    }
}
