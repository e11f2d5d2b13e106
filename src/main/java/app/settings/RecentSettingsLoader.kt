/*
 * Moves to the IO dispatcher and runs RecentSettingsApplier there. That function queries the
 * stored config and switches to Main to set the six boxes, so the caller's context needs no
 * particular dispatcher.
 */
package app.settings

import androidx.appcompat.widget.AppCompatCheckBox
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RecentSettingsLoader(
    checkBox: AppCompatCheckBox,
    recentFragment: HomeRecentFragment,
    checkBox2: AppCompatCheckBox,
    checkBox3: AppCompatCheckBox,
    checkBox4: AppCompatCheckBox,
    checkBox5: AppCompatCheckBox,
    checkBox6: AppCompatCheckBox
) {
    withContext(Dispatchers.IO) {
        RecentSettingsApplier(
            checkBox,
            recentFragment,
            checkBox2,
            checkBox3,
            checkBox4,
            checkBox5,
            checkBox6
        )
    }
}
