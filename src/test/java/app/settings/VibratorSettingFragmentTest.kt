/*
 * Shows VibratorSettingFragment as a dialog on a bare FragmentActivity and sets its two
 * checkboxes. It then checks that the button labelled "保存" writes both states to where
 * getVibratorSettingHome and getVibratorSettingMoney read them.
 */
package app.settings

import android.os.Looper
import nian.so.idleMain
import nian.so.setupLoaded
import android.widget.CheckBox
import androidx.fragment.app.FragmentActivity
import nian.so.helper.getVibratorSettingHome
import nian.so.helper.getVibratorSettingMoney
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sa.nian.so.R

@RunWith(RobolectricTestRunner::class)
class VibratorSettingFragmentTest {

    @Test
    fun resetStoresTheCheckedStates() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setupLoaded().get()
        val dialog = VibratorSettingFragment()
        dialog.show(activity.supportFragmentManager, "VibratorSettingDialog")
        // show() goes through a fragment transaction, so the dialog's view is only read after
        // idleMain.
        idleMain()
        val view = dialog.requireView()

        // The two boxes are set opposite ways, one false and one true. A save that wrote the same
        // value to both settings would therefore fail one of the two asserts below.
        view.findViewById<CheckBox>(R.id.cbVibratorHome).isChecked = false
        view.findViewById<CheckBox>(R.id.cbVibratorMoney).isChecked = true
        org.junit.Assert.assertEquals("保存", view.findViewById<android.widget.Button>(R.id.tvVibratorReset).text.toString())
        view.findViewById<android.view.View>(R.id.tvVibratorReset).performClick()
        // The click's work is drained before the stored values are read.
        idleMain()

        assertFalse(getVibratorSettingHome(activity))
        assertTrue(getVibratorSettingMoney(activity))
    }
}
