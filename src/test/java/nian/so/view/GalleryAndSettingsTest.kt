/*
 * Covers the settings, gallery, image viewer and permission screens under Robolectric, mostly by
 * launching each with its extras and reading views or fragments. The settings test checks three
 * page titles and waits for the storage-use summary. The gallery test waits for its progress bar
 * to hide on an empty store. The image pager reads its list from AppState.pendingItems and opens
 * at the named item, and the single image screen hands its path to a PhotoF fragment. The
 * permissions page, with storage already granted, starts the all-files-access settings screen.
 */
package nian.so.view

import android.Manifest
import nian.so.idleMain
import nian.so.setupLoaded
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.dream.ui3.AppState
import nian.so.model.NianImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sa.nian.so.R
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class GalleryAndSettingsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun settingsShowsItsThreePagesAndTheStorageUse() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setupLoaded().get()
        val adapter = activity.viewPager.adapter!!
        // Page titles are read through the pager adapter in index order.
        assertEquals(listOf("资料", "实验室", "关于"), (0 until adapter.count).map { adapter.getPageTitle(it).toString() })
        val used = activity.findViewById<android.widget.TextView>(R.id.subtitle_title_file_address)
        // The storage summary is filled in after launch, so the test polls for its 手机已使用 prefix.
        waitFor { used.text.startsWith("手机已使用") }
        assertTrue(used.text.toString(), used.text.startsWith("手机已使用"))
    }

    @Test
    fun emptyGalleryShowsTheEmptyMessage() {
        nian.so.model.freshStore()
        val activity = Robolectric.buildActivity(StorageImageActivity::class.java).setupLoaded().get()
        val pb = activity.findViewById<View>(R.id.stepImagePb)
        // The bar hiding marks the end of the load; the empty message is then visible.
        waitFor { pb.visibility == View.GONE }
        assertEquals(View.GONE, pb.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.nullMessage).visibility)
    }

    @Test
    fun imagePageOpensOnTheNamedImage() {
        // pendingItems is shared state read by the pager, so it is cleared before these three
        // items are added, which puts b.png at index 1.
        AppState.pendingItems.clear()
        listOf("a.png", "b.png", "c.png").forEachIndexed { i, name ->
            AppState.pendingItems.add(NianImage(i.toLong(), "image/png", 1L, "nian", name, Uri.parse("file:///x/$name")))
        }
        val intent = Intent(app, ImageViewPageActivity::class.java).putExtra("name", "b.png")
        val activity = Robolectric.buildActivity(ImageViewPageActivity::class.java, intent).setupLoaded().get()
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        waitFor { pager.adapter != null }
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun singleImageShowsThePhotoOfTheGivenPath() {
        val intent = Intent(app, ImageSingleActivity::class.java).putExtra("name", "/x/a.png")
        val activity = Robolectric.buildActivity(ImageSingleActivity::class.java, intent).setupLoaded().get()
        val photo = activity.supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(photo is PhotoF)
        // The path passes through unchanged as the fragment's "url" argument.
        assertEquals("/x/a.png", photo!!.requireArguments().getString("url"))
    }

    @Test
    fun permissionsPageAsksForAllFilesAccessOnceGranted() {
        // With both storage permissions granted, submit goes on to ask for all-files access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val controller = Robolectric.buildActivity(PermissionsActivity::class.java).setupLoaded()
        val activity = controller.get()
        activity.findViewById<View>(R.id.submit).performClick()
        idleMain()
        assertEquals("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION", shadowOf(activity).nextStartedActivity.action)
        // The page then ends the process after a pause; closing it first cancels that.
        controller.destroy()
    }
}
