package nian.so

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import nian.so.event.StorageImageMultiDeleteEvent
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.StepMenu
import nian.so.model.freshStore
import nian.so.model.getStepMenu
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryStepById
import nian.so.view.StepTagEditDialog
import nian.so.view.StorageImageActivity
import nian.so.view.VideoSelectedA
import nian.so.view.VideoSelectedHolder
import nian.so.view.VideoSelectedShow
import nian.so.view.component.DreamStepCountProgressBar
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import sa.nian.so.R
import java.io.File
import java.time.Duration

/**
 * Each test starts from freshStore or builds its own views directly.
 */
@RunWith(RobolectricTestRunner::class)
class TagRenamePictureDeleteAndRowsTest {

    @Test
    fun aTagRenamedAtOnceIsRenamedInItsSteps() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "walk"; id = 7L })
        val stepId = store.insertStep(Step().apply {
            this.dreamId = 7L; createAt = 1L; content = "a step"
            sExt1 = GsonHelper.getInstance().toJson(StepMenu().apply { tags = arrayListOf("old") })
        })
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setupLoaded().get()
        // Opens the rename dialog for the tag "old"; it is then found by the tag
        // "DreamTitleSettingDialog".
        StepTagEditDialog.instance(activity, "old")
        idleMain()
        val dialog = activity.supportFragmentManager.findFragmentByTag("DreamTitleSettingDialog") as StepTagEditDialog
        dialog.requireView().findViewById<EditText>(R.id.content).setText("new")
        // Saved before the steps of the tag are collected.
        dialog.requireView().findViewById<TextView>(R.id.submit).performClick()
        // The dialog closing, by being removed or losing its view, is the sign that the rename has
        // been handled.
        waitFor(Duration.ofMillis(50)) { dialog.isRemoving || dialog.view == null }
        // The step's menu tags must now be exactly ["new"].
        assertEquals(listOf("new"), NianStore.getInstance().queryStepById(stepId).getStepMenu().tags)
    }

    /** The phone's media store: two pictures of one name in two folders, and the rows it is asked to delete. */
    class TwoPicturesStore : ContentProvider() {
        /**
         * Records every uri passed to delete, in call order.
         */
        val deleted = mutableListOf<Uri>()
        override fun onCreate() = true
        /**
         * Returns two rows, id 1 in bucket b1 and id 2 in bucket b2, both named "IMG_1.jpg". Each
         * column of the requested projection is filled by name, and any column not matched gets
         * 1_700_000_000L.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(p).apply {
                listOf(1L to "b1", 2L to "b2").forEach { (id, bucket) ->
                    addRow(p!!.map {
                        when (it) {
                            MediaStore.Images.Media._ID -> id
                            MediaStore.Images.Media.BUCKET_ID -> bucket
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME -> bucket
                            MediaStore.Images.Media.DISPLAY_NAME -> "IMG_1.jpg"
                            MediaStore.Images.Media.MIME_TYPE -> "image/jpeg"
                            MediaStore.Images.Media.SIZE -> 10L
                            else -> 1_700_000_000L
                        }
                    }.toTypedArray())
                }
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        /**
         * Reports one row deleted for each call.
         */
        override fun delete(uri: Uri, s: String?, a: Array<String>?): Int { deleted += uri; return 1 }
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun twoSelectedPicturesOfOneNameAreBothDeleted() {
        freshStore()
        // "media" is MediaStore's authority, so queries and deletes on MediaStore uris reach this
        // provider; the returned instance exposes deleted.
        val media = Robolectric.setupContentProvider(TwoPicturesStore::class.java, "media")
        val intent = StorageImageActivity.newIntent(Robolectric.buildActivity(FragmentActivity::class.java).get(), true)
        val activity = Robolectric.buildActivity(StorageImageActivity::class.java, intent).setupLoaded().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Two child rows show that both pictures were listed even though they share a name.
        waitFor { list.childCount == 2 }
        // The content uri of the picture with id 1, built from the images uri plus the id.
        val first = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build()
        // Posts StorageImageMultiDeleteEvent for the first picture on the default EventBus.
        EventBus.getDefault().post(StorageImageMultiDeleteEvent(first))
        idleMain()
        // Taps the check area of the second row.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.checkLayout).performClick()
        activity.findViewById<View>(R.id.fab_delete).performClick()
        idleMain()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { media.deleted.size == 2 }
        // Both ids must be deleted, 1 first and then 2.
        assertEquals(listOf("1", "2"), media.deleted.map { it.lastPathSegment })
    }

    @Test
    fun aBarRowWithoutACountIsLeftOut() {
        // Built with a null attribute set directly on the application context.
        val bar = DreamStepCountProgressBar(RuntimeEnvironment.getApplication(), null)
        bar.percentages.addAll(listOf(50, 20))
        // The first row has a percentage of 50 but no count; the second has 20 and a count of 3.
        bar.counts.addAll(listOf(null, 3L))
        // Throws where a row without a count is drawn.
        bar.draw(Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun aVideoRowBoundAgainForAVideoWithoutDreamsShowsNoDreamNames() {
        val activity = Robolectric.buildActivity(VideoSelectedA::class.java).setupLoaded().get()
        // Builds a row item whose uri and path both point at "/x/" plus the name. The dreams are
        // copied into a new ArrayList.
        fun video(name: String, dreams: List<Dream>) = VideoSelectedShow(
            false, name, Uri.fromFile(File("/x/$name")), "1 B", "", "", "/x/$name", "", 0, 0, ArrayList(dreams), ""
        )
        // The first video has one dream, "walk"; the second has none.
        activity.data.addAll(listOf(video("a.mp4", listOf(Dream().apply { name = "walk" })), video("b.mp4", emptyList())))
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<VideoSelectedHolder>
        // One row view shown for the first video, then reused for the second, as a scrolled list does.
        val holder = adapter.createViewHolder(list, 0)
        // The same holder is bound to position 0 and then to position 1.
        adapter.bindViewHolder(holder, 0)
        adapter.bindViewHolder(holder, 1)
        // After the second binding the size view must be empty, so nothing set for the first video
        // may remain.
        assertEquals("", holder.size.text.toString())
    }
}
