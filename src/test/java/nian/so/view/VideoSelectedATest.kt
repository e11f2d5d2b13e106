/*
 * Robolectric tests of VideoSelectedA's video picker. With no media provider registered, it must
 * show the empty message and hide the pb spinner. With OneVideoStore registered under the "media"
 * authority, it lists the single video by file name. The test creates a real file and hands its
 * path to the provider before the activity is built.
 */
package nian.so.view

import android.content.ContentProvider
import nian.so.idleMain
import nian.so.setupLoaded
import nian.so.waitFor
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sa.nian.so.R

@RunWith(RobolectricTestRunner::class)
class VideoSelectedATest {

    @Test
    fun noVideosInTheMediaStoreShowsTheEmptyMessage() {
        val activity = Robolectric.buildActivity(VideoSelectedA::class.java).setupLoaded().get()
        idleMain()
        val msg = activity.findViewById<TextView>(R.id.msg)
        assertEquals(View.VISIBLE, msg.visibility)
        assertEquals("暂无视频文件", msg.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pb).visibility)
    }

    /** The media store holding one video, as a device's would. */
    class OneVideoStore : ContentProvider() {
        /**
         * Empty until the test sets it to the file's path, right after registering the provider.
         */
        var path = ""
        override fun onCreate() = true
        /**
         * MatrixCursor takes the caller's projection as its columns, and the row has four values,
         * so the projection must name exactly four columns or addRow throws.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(p).apply { addRow(arrayOf<Any>(1L, path, "b1", "Movies")) }
        /**
         * Writes are inert: no MIME type, no inserted row, zero rows changed.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun aVideoIsListedByNameAndTheButtonSaysUse() {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "clip.mp4").apply { writeText("x") }
        // "media" is MediaStore's authority, so MediaStore URIs resolve to this provider;
        // setupContentProvider returns the created instance, whose path is then set.
        Robolectric.setupContentProvider(OneVideoStore::class.java, "media").path = file.path
        val activity = Robolectric.buildActivity(VideoSelectedA::class.java).setupLoaded().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor(Duration.ofMillis(50)) {
            list.childCount > 0
        }
        // The row shows only the file name, clip.mp4, not the whole path.
        assertEquals("clip.mp4", list.getChildAt(0).findViewById<TextView>(R.id.name).text.toString())
        assertEquals("使用", activity.findViewById<TextView>(R.id.button_apply).text.toString())
    }
}
