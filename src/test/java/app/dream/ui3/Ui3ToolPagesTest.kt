/*
 * Opens each tool page the way the app does, by tag through ToolsCenterActivity, and checks one
 * behaviour per page: the analysis tabs and the hourly count, a single image, an open-source link,
 * the gallery's empty state and its filter, the night colour pick, the text-size pick and a
 * refused permission. The private helpers build the activity, call nian.so.waitFor with a 20 ms
 * duration, lay out a list so that a row exists, fetch the fragment in R.id.container and open the
 * nianuserinfo preferences. Media answers the gallery's MediaStore queries with one fixed row for
 * the filter test.
 */
package app.dream.ui3

import android.content.ContentProvider
import nian.so.idleMain
import nian.so.setupLoaded
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tbruyelle.rxpermissions2.RxPermissions
import java.time.Duration
import nian.so.R
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.StorageImageCheckState
import nian.so.model.queryDreamByTitle
import nian.so.tools.ToolsCenterActivity
import nian.so.view.StorageImageFilterDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

/** The tool pages of app.dream.ui3, opened as the app opens them: ToolsCenterActivity with a tag. */
@RunWith(RobolectricTestRunner::class)
class Ui3ToolPagesTest {

    /**
     * extras runs on the intent after the tag is put, so a caller can add more extras or replace
     * the tag.
     */
    private fun open(tag: String, extras: Intent.() -> Unit = {}): ToolsCenterActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", tag).apply(extras)
        return Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
    }

    private fun waitFor(done: () -> Boolean) = nian.so.waitFor(Duration.ofMillis(20), done)

    /**
     * EXACTLY specs give the list a fixed 1080 by 1920 area. After layout, a holder exists only
     * for rows that fit in that area; for any other position the !! throws.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The !! makes a test fail at once if the activity put no fragment in the container.
     */
    private fun page(activity: ToolsCenterActivity) = activity.supportFragmentManager.findFragmentById(R.id.container)!!

    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)

    @Test
    fun dataAnalyzeShowsFourTabsAndCountsAStepUnderItsHour() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        // 9:30 local time is converted with the system zone, so the step falls in hour 9 whatever
        // zone the test machine uses.
        val at = LocalDateTime.of(2024, 3, 5, 9, 30).atZone(ZoneId.systemDefault()).toEpochSecond()
        store.insertStep(Step().apply { dreamId = store.queryDreamByTitle("read")!!.id; content = "a"; createAt = at })
        val activity = open("DataAnalyze")
        val pager = activity.findViewById<ViewPager>(R.id.fragment_pager)
        // The four titles are read from the pager adapter for positions 0 to 3.
        assertEquals(listOf("时", "日", "周", "月"), (0 until 4).map { pager.adapter!!.getPageTitle(it).toString() })
        val hourly = page(activity).childFragmentManager.fragments.filterIsInstance<HourlyAnalyzeFragment>().single()
        // Index 9 of monthlySteps is the hour of the step stored above; the count is filled after
        // the page opens, so it is polled before the assertion.
        waitFor { hourly.monthlySteps[9] == 1L }
        assertEquals(1L, hourly.monthlySteps[9])
    }

    @Test
    fun imageSinglePageShowsTheNamedImage() {
        // The image path travels in the date extra.
        val activity = open("ImageSingle") { putExtra("date", "/x/a.png") }
        val image = page(activity).childFragmentManager.fragments.single() as ImageFragment
        // The page passes the date extra on as the url argument of its single child ImageFragment.
        assertEquals("/x/a.png", image.requireArguments().getString("url"))
    }

    @Test
    fun openSourceRowOpensItsProjectPage() {
        val activity = open("openSource")
        val list = (page(activity) as AboutFragment).recyclerView
        // The list holds exactly 15 rows; row 3's divider view carries the click that starts a
        // VIEW intent for its project page.
        assertEquals(15, list.adapter!!.itemCount)
        row(list, 3).findViewById<View>(R.id.row_divider).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://source.android.com", opened.dataString)
    }

    @Test
    fun storageImagePageOfADreamShowsItsEmptyGallery() {
        freshStore()
        // The gallery's list lives as long as the process; this test's application stands for a new one.
        AppState.pendingItems.clear()
        val activity = open("StorageImage") { putExtra("dreamId", 5L) }
        val gallery = page(activity) as StorageImageFragment
        // The progress bar turning GONE marks the end of loading. For dreamId 5 the expected
        // outcome is the empty view.
        waitFor { gallery.progressBar.visibility == View.GONE }
        assertEquals(5L, gallery.dreamId)
        assertEquals(View.VISIBLE, gallery.emptyView.visibility)
    }

    /** The phone's image store holding one share card of the app (bucket "nian"). */
    class Media : ContentProvider() {
        override fun onCreate() = true
        /**
         * MatrixCursor takes its columns from the caller's projection. addRow below passes five
         * values, so a projection with a different column count makes it throw.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            cursor.addRow(arrayOf(1L, "share_1700000000000.png", "image/png", 10L, "nian"))
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun appGalleryFilterWithoutCardsHidesTheShareCard() {
        freshStore()
        // Both the pending list and the filter check state are cleared so that earlier tests do
        // not change what the gallery shows or filters.
        AppState.pendingItems.clear()
        StorageImageCheckState.INSTANCE.reset()
        // Registers Media under MediaStore.AUTHORITY, so the gallery's media queries return its
        // single share-card row.
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        val activity = open("StorageImage")
        val gallery = page(activity) as StorageImageFragment
        waitFor { gallery.progressBar.visibility == View.GONE }
        // A GONE empty view shows that the one share-card row was loaded.
        assertEquals(View.GONE, gallery.emptyView.visibility)
        shadowOf(activity).clickMenuItem(R.id.item_filter)
        // idleMain is called so that the dialog shown by the menu click is in the fragment manager
        // before it is looked up by tag.
        idleMain()
        val filter = activity.supportFragmentManager.findFragmentByTag("StorageImageFilterDialog") as StorageImageFilterDialog
        // Tapping card and then submit applies a filter without share cards. That removes the only
        // image, so the empty view must reappear.
        filter.requireView().findViewById<View>(R.id.card).performClick()
        filter.requireView().findViewById<View>(R.id.submit).performClick()
        waitFor { gallery.emptyView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, gallery.emptyView.visibility)
    }

    @Test
    fun stepEditColorStoresThePickedNightColour() {
        val activity = open("stepEditColor")
        activity.findViewById<View>(R.id.night_card_button).performClick()
        // After the night button is chosen, row 3 of the colour list is expected to store #FDE6E0
        // under stepEditCN and show the success toast.
        row(activity.findViewById(R.id.color_list), 3).performClick()
        assertEquals("#FDE6E0", prefs().getString("stepEditCN", null))
        assertEquals("设置成功，可新建进展查看效果", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun stepTextSizeStoresTheChosenSize() {
        val activity = open("stepTextSize")
        val sizes = page(activity) as FontSizeEditFragment
        // The size list holds seven rows once it is bound; row 5's divider carries the click.
        waitFor { sizes.getLeftRecycler().adapter?.itemCount == 7 }
        row(sizes.getLeftRecycler(), 5).findViewById<View>(R.id.divider).performClick()
        // The activity's textSize is polled until it becomes 18. The stored string is the same one
        // that StepBaseActivityTest maps to 18.
        waitFor { activity.textSize == 18 }
        assertEquals("很大", prefs().getString("step_textsize", null))
        assertEquals(18, activity.textSize)
    }

    @Test
    fun permissionsPageRefusedOpensTheAllFilesSettings() {
        val activity = open("Permissions")
        activity.findViewById<View>(R.id.id_6a9).performClick()
        val request = activity.supportFragmentManager.findFragmentByTag("RxPermissions") as RxPermissions.RequestFragment
        // No real permission dialog appears under Robolectric, so the denial is delivered by
        // calling onRequestPermissionsResult on RxPermissions' request fragment directly.
        request.onRequestPermissionsResult(42, arrayOf("android.permission.READ_MEDIA_IMAGES"),
            intArrayOf(PackageManager.PERMISSION_DENIED))
        idleMain()
        assertEquals("未授权，无法使用基本功能", ShadowToast.getTextOfLatestToast())
        // After the denial toast, the next started activity must be the all-files-access settings
        // screen.
        assertEquals("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION", shadowOf(activity).nextStartedActivity.action)
    }
}
