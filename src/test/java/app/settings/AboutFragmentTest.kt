/*
 * Opens MainA with storage access granted and checks each row of the settings hub on its first
 * page. Every row must start a ToolsCenterActivity whose tag matches the row's label. openHub does
 * the permission, app-op and external-dir setup before building the activity, then moves the pager
 * to page 0.
 */
package app.settings

import android.Manifest
import nian.so.idleMain
import nian.so.setupLoaded
import android.app.AppOpsManager
import android.content.Context
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import nian.so.R
import nian.so.model.freshStore
import nian.so.tools.ToolsCenterActivity
import nian.so.view.MainA
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class AboutFragmentTest {

    /** MainA with storage granted, showing its first page: the settings hub. */
    private fun openHub(): Pair<MainA, View> {
        val app = RuntimeEnvironment.getApplication()
        // Grants the legacy storage permissions and each per-media read permission, so whichever
        // one MainA checks is held.
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO
        )
        val appOps = app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // The manage-external-storage app op is also set to allowed for this uid and package.
        shadowOf(appOps).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName,
            AppOpsManager.MODE_ALLOWED
        )
        ShadowEnvironment.addExternalDir("external")
        freshStore()
        val activity = Robolectric.buildActivity(MainA::class.java).setupLoaded().get()
        idleMain()
        // Page 0 of the pager holds the hub. Switching without animation and idling lets its
        // AboutFragment attach.
        activity.findViewById<ViewPager2>(R.id.viewPager2).setCurrentItem(0, false)
        idleMain()
        // single() fails if the hub fragment is missing or attached more than once.
        val hub = activity.supportFragmentManager.fragments.filterIsInstance<AboutFragment>().single()
        return activity to hub.requireView()
    }

    @Test
    fun hubEntriesAreLabelledWithThePagesTheyOpen() {
        val (activity, hub) = openHub()
        val rows = listOf(
            R.id.tagSetting to "setting_info", R.id.moneyTagSetting to "setting_about",
            R.id.tagColorChange to "setting_lab", R.id.calendar to "chinaColor", R.id.lab to "replyList",
            R.id.homeSetting to "fenronor", R.id.chatQA to "chat_text", R.id.summarySetting_69b to "Summary"
        )
        // Each click is followed at once by nextStartedActivity, so every Intent is matched to its
        // own row.
        val opened = rows.map { (id, _) ->
            val row = hub.findViewById<TextView>(id)
            row.performClick()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(ToolsCenterActivity::class.java.name, started.component?.className)
            row.text.toString() to started.getStringExtra("tag")
        }
        // The expected labels are zipped with the tags in row order, so every row's label and tag
        // must both match, for example 关于 with setting_about.
        assertEquals(
            listOf("个人资料", "关于", "实验室", "颜色集", "进展回应", "诗词集", "聊天文本", "进展更新统计")
                .zip(rows.map { it.second }),
            opened
        )
    }
}
