package app.settings

import androidx.appcompat.widget.AppCompatCheckBox
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig

// Reads the stored config, then hands it to the check boxes on the main thread.
suspend fun RecentSettingsApplier(
    checkBox: AppCompatCheckBox,
    recentFragment: HomeRecentFragment,
    checkBox2: AppCompatCheckBox,
    checkBox3: AppCompatCheckBox,
    checkBox4: AppCompatCheckBox,
    checkBox5: AppCompatCheckBox,
    checkBox6: AppCompatCheckBox
) {
    // This is a blocking store read on the caller's dispatcher; RecentSettingsLoader calls this
    // function inside Dispatchers.IO, which keeps the query off the main thread.
    val config = NianStore.getInstance().queryGlobalConfig()
    // The binder receives the check boxes, and Android views may only be changed from the main
    // thread.
    withContext(Dispatchers.Main) {
        RecentSettingsBinder(
            config,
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

/**
 * Shows the stored flags in the six check boxes; their listeners copy each state into the fragment.
 */
fun RecentSettingsBinder(
    config: nian.so.recent.GlobalConfig,
    checkBox: AppCompatCheckBox,
    recentFragment: HomeRecentFragment,
    checkBox2: AppCompatCheckBox,
    checkBox3: AppCompatCheckBox,
    checkBox4: AppCompatCheckBox,
    checkBox5: AppCompatCheckBox,
    checkBox6: AppCompatCheckBox
) {
    checkBox.isChecked = config.homeRecentShowHabit
    checkBox2.isChecked = config.homeRecentShowMoney
    checkBox3.isChecked = config.homeRecentShowClock
    checkBox4.isChecked = config.homeRecentShowIntrospect
    checkBox5.isChecked = config.homeRecentShowLink
    checkBox6.isChecked = config.homeRecentShowTodo
}
