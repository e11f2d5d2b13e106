/*
 * Opens the setting_lab screen and its home-recent dialog. The test waits for the dialog to load
 * the stored flags, unchecks cb_money and confirms. It then checks that the stored config turns
 * homeRecentShowMoney off and keeps homeRecentShowHabit on.
 */
package app.settings

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import nian.so.R
import nian.so.model.freshStore
import nian.so.model.queryGlobalConfig
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class HomeRecentFragmentTest {

    @Test
    fun homeRecentDialogStoresTheUncheckedSection() {
        val store = freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "setting_lab")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        idleMain()
        // Clicking calendarDayView on this screen shows HomeRecentFragment under the tag
        // HomeRecentSettingDialog in the activity's manager.
        activity.findViewById<View>(R.id.calendarDayView).performClick()
        idleMain()
        val dialog = activity.supportFragmentManager.findFragmentByTag("HomeRecentSettingDialog") as HomeRecentFragment
        val view = dialog.requireView()
        // The checkboxes are set from the stored config after the dialog opens, so the test waits
        // for cb_money to become checked.
        waitFor { view.findViewById<CheckBox>(R.id.cb_money).isChecked }
        assertTrue(view.findViewById<CheckBox>(R.id.cb_money).isChecked)

        assertEquals("记账本", view.findViewById<CheckBox>(R.id.cb_money).text.toString())
        // Only cb_money is cleared before OK, so homeRecentShowHabit still being true shows the
        // other flags are kept.
        view.findViewById<CheckBox>(R.id.cb_money).isChecked = false
        view.findViewById<View>(R.id.dialog_btn_ok).performClick()
        // The write is polled because it may land after the OK click.
        waitFor { !store.queryGlobalConfig().homeRecentShowMoney }
        assertFalse(store.queryGlobalConfig().homeRecentShowMoney)
        assertTrue(store.queryGlobalConfig().homeRecentShowHabit)
    }
}
