package nian.so.view

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import nian.so.R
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
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class MainATest {

    @Test
    fun startWithoutStoragePermissionOpensPermissionsPageAndCloses() {
        val activity = Robolectric.buildActivity(MainA::class.java).setup().get()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ToolsCenterActivity::class.java.name, started.component?.className)
        assertEquals("Permissions", started.getStringExtra("tag"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun toolbarButtonsOpenSearchAndToolsPages() {
        val activity = Robolectric.buildActivity(MainA::class.java).setup().get()
        shadowOf(activity).nextStartedActivity

        activity.findViewById<View>(R.id.menu_detail).performClick()
        val search = shadowOf(activity).nextStartedActivity
        assertEquals(SearchA::class.java.name, search.component?.className)
        assertEquals(-1L, search.getLongExtra("dreamId", 0L))

        activity.findViewById<View>(R.id.menu_tool).performClick()
        val tools = shadowOf(activity).nextStartedActivity
        assertEquals(ToolsCenterActivity::class.java.name, tools.component?.className)
        assertEquals("ToolsOfCountDown", tools.getStringExtra("tag"))
    }

    @Test
    fun backFromAnotherPageReturnsToTheBasePageThenCloses() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO
        )
        val appOps = app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        shadowOf(appOps).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName,
            AppOpsManager.MODE_ALLOWED
        )
        // isExternalStorageManager() reads the first external storage dir, which the host must have.
        ShadowEnvironment.addExternalDir("external")
        // The database lives on external storage (GreenDaoContext), which must be mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val activity = Robolectric.buildActivity(MainA::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager2)
        assertEquals(1, pager.currentItem)

        pager.setCurrentItem(0, false)
        activity.onBackPressed()
        assertEquals(1, pager.currentItem)
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
