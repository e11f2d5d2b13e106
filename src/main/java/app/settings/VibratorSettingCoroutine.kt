package app.settings

import android.view.View
import androidx.fragment.app.DialogFragment
import kotlinx.coroutines.CoroutineScope
import nian.so.App
import nian.so.helper.setVibratorSettingHome
import nian.so.helper.setVibratorSettingMoney

/**
 * The reset button of the vibrator dialog: stores both checkbox states, then closes the dialog.
 */
class VibratorSettingCoroutine(
    private val fragment: VibratorSettingFragment,
    private val view: View,
    private val dialog: DialogFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        setVibratorSettingHome(view.context, fragment.homeVibrateOn)
        setVibratorSettingMoney(view.context, fragment.moneyVibrateOn)
        App.toast("重启后生效")
        dialog.dismissAllowingStateLoss()
    }
}
