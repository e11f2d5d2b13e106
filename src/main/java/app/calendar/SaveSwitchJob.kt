/*
 * Saves a copy of the loaded config with only s3 replaced. It does nothing while config is null.
 */
package app.calendar

class SaveSwitchJob(
    private val fragment: MenstruationSettingsFragment,
    private val isChecked: Boolean,
) {
    suspend operator fun invoke() {
        fragment.config?.let {
            MenstruationSettingsFragment.saveConfig(fragment, it.copy(s3 = isChecked))
        }
    }
}
