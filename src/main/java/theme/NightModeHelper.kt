package theme

import androidx.appcompat.app.AppCompatDelegate

/**
 * The app-wide night mode of AppCompat: -1 follows the system, 1 is day, 2 is night.
 */
object NightModeHelper {
    @JvmStatic
    val mode: Int
        get() = AppCompatDelegate.getDefaultNightMode()

    @JvmStatic
    fun setMode(mode: Int) = AppCompatDelegate.setDefaultNightMode(mode)
}
