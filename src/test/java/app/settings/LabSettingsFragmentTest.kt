/*
 * Opens the setting_lab screen (LabSettingsFragment) and toggles two rows. The tagRecent row must
 * flip the stored flag and its switch. The day-night row must flip the value getDayNight reports
 * and the fragment's dayNightSwitch. Both tests read the old value first and compare against its
 * opposite, so they do not depend on the defaults.
 */
package app.settings

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.queryGlobalConfig
import nian.so.helper.getDayNight
import org.junit.Assert.assertEquals
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class LabSettingsFragmentTest {

    @Test
    fun tagRecentRowTogglesTheStoredSetting() {
        val store = freshStore()
        // Read before the screen opens, so the test works with either stored default.
        val before = store.queryGlobalConfig().tagRecent
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "setting_lab")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as LabSettingsFragment
        idleMain()

        // Clicking weekView flips tagRecent, and the store is polled since the write may land
        // later.
        page.requireView().findViewById<View>(R.id.weekView).performClick()
        waitFor { store.queryGlobalConfig().tagRecent != before }
        assertTrue(store.queryGlobalConfig().tagRecent != before)
        // The switch ends opposite to the old value, which is the same as the newly stored one.
        assertTrue(page.requireView().findViewById<SwitchCompat>(R.id.tagRecentSwitch).isChecked != before)
    }

    @Test
    fun dayNightRowSwitchesFollowingTheSystem() {
        freshStore()
        val app = RuntimeEnvironment.getApplication()
        // getDayNight is read from the application context before and after the click, with no
        // polling between.
        val before = getDayNight(app)
        val intent = Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "setting_lab")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as LabSettingsFragment
        idleMain()

        val row = page.requireView().findViewById<View>(R.id.dayNightMode)
        val label = arrayListOf<View>()
        // findViewsWithText collects views in the row whose text matches, and exactly one match is
        // expected.
        row.findViewsWithText(label, "跟随系统夜间模式", View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, label.size)
        row.performClick()
        // The change is expected right after performClick, without idling the looper.
        assertEquals(!before, getDayNight(app))
        assertEquals(!before, page.dayNightSwitch.isChecked)
    }
}
