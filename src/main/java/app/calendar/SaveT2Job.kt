/*
 * Saves a copy of the loaded config with only t2 replaced, or does nothing if config is null.
 */
package app.calendar

class SaveT2Job(
    private val fragment: MenstruationSettingsFragment,
    private val t2: Int,
) {
    suspend operator fun invoke() {
        fragment.config?.let {
            MenstruationSettingsFragment.saveConfig(fragment, it.copy(t2 = t2))
        }
    }
}
