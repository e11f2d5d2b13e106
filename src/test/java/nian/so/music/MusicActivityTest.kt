/*
 * Runs MusicActivity under Robolectric against a fake MediaStore provider holding two songs and a
 * MusicService that Robolectric creates and hands out for binding. openPlayer wires these up and
 * returns once the song list has rows. The tests tap songs and call MusicPlayerRemote. They then
 * read shared state from MusicPlayerRemote and MusicRepositoryStore, and from the store: play
 * records (steps of type 707) and the music blacklist in the global config.
 */
package nian.so.music

import android.app.Activity
import nian.so.idleMain
import nian.so.setupLoaded
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import java.io.File
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.queryGlobalConfig
import nian.so.model.queryStepByType
import nian.so.music.blacklist.MusicBlacklistBottomSheetFragment
import nian.so.music.history.MusicHistoryBottomSheetFragment
import org.robolectric.shadows.ShadowEnvironment
import android.provider.MediaStore
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import sa.nian.so.R
import nian.so.waitFor
import nian.so.waitChangingOnMainOnly

@RunWith(RobolectricTestRunner::class)
class MusicActivityTest {

    /** The MediaStore of a phone with two songs in one folder. */
    class Media : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            // Only a query asking for exactly six columns gets the two songs; any other projection
            // gets an empty cursor with those columns. Each row's values follow the order of that
            // six-column projection.
            if (projection?.size != 6) return cursor
            // Both songs sit in /sdcard/Music, so the blacklist test stores one folder whichever
            // song it picks.
            cursor.addRow(arrayOf(1L, "Song A", 1, 200000L, "/sdcard/Music/a.mp3", "Artist"))
            cursor.addRow(arrayOf(2L, "Song B", 2, 100000L, "/sdcard/Music/b.mp3", "Artist"))
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private fun openPlayer(): MusicActivity {
        val app = RuntimeEnvironment.getApplication()
        // Registered before the activity is built, so the MediaStore queries the activity makes
        // resolve to this provider.
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        // Robolectric's ShadowMediaPlayer accepts only data sources it has media info for; each
        // path gets a 200000 ms duration and no preparation delay.
        listOf("/sdcard/Music/a.mp3", "/sdcard/Music/b.mp3").forEach {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(200000, 0))
        }
        // The service is created by Robolectric, and its binder is registered for MusicService's
        // component, so when the activity binds to that component it receives this instance's
        // binder.
        val service = Robolectric.buildService(MusicService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MusicService::class.java), service.onBind(Intent())
        )

        val activity = Robolectric.buildActivity(MusicActivity::class.java).setupLoaded().get()
        val list = activity.findViewById<RecyclerView>(R.id.songRecyclerView)
        // The helper returns only after the song list has at least one row, so callers can use the
        // adapter at once.
        waitFor { list.adapter!!.itemCount > 0 }
        return activity
    }

    @Test
    fun tappingASongPlaysItInTheService() {
        val activity = openPlayer()
        val list = activity.findViewById<RecyclerView>(R.id.songRecyclerView)
        assertEquals(2, list.adapter!!.itemCount)
        // Keeps the current first folder object; the wait below uses its identity to tell that the
        // folders were fetched again.
        val folder = MusicRepositoryStore.dirs.firstOrNull()

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The song change refetches the folders, whose new rows may take the old ones' place on the main thread only.
        waitChangingOnMainOnly({ System.identityHashCode(MusicRepositoryStore.dirs.firstOrNull()) }) {
            MusicRepositoryStore.dirs.firstOrNull().let { it != null && it !== folder }
        }
        idleMain()

        assertTrue(MusicPlayerRemote.isPlaying)
        assertEquals("Song B", MusicPlayerRemote.playingSong?.title)
        assertEquals("Song B", activity.findViewById<TextView>(R.id.miniPlayerTitle).text.toString())
        // After Song B, the next song is Song A, the other song in the list.
        MusicPlayerRemote.playNextSong()
        assertEquals("Song A", MusicPlayerRemote.playingSong?.title)
    }

    @Test
    fun playedSongsShowInTheHistorySheetWithTheirPlayCount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        val activity = openPlayer()
        val list = activity.findViewById<RecyclerView>(R.id.songRecyclerView)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Traced: the tap plays Song B, then the two skips play Song A and Song B again, so three
        // play steps are stored: B twice and A once.
        MusicPlayerRemote.playNextSong()
        MusicPlayerRemote.playNextSong()
        waitFor { NianStore.getInstance().queryStepByType(707).size == 3 }

        activity.findViewById<View>(R.id.menu_history).performClick()
        var sheet: MusicHistoryBottomSheetFragment? = null
        waitFor {
            sheet = activity.supportFragmentManager.fragments.filterIsInstance<MusicHistoryBottomSheetFragment>().firstOrNull()
            // The sheet fills and then sorts its list on an IO thread: wait for the sorted list.
            sheet?.data?.let { it.size == 2 && it[0].count == 2 && it[1].count == 1 } == true
        }
        // The sorted list puts Song B, with 2 plays, before Song A, with 1 play.
        assertEquals(listOf("Song B" to 2, "Song A" to 1), sheet!!.data.map { it.item.title to it.count })
    }

    @Test
    fun aPickedSongsFolderGoesOnTheBlacklist() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        val activity = openPlayer()
        activity.findViewById<View>(R.id.menu_blacklist).performClick()
        idleMain()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<MusicBlacklistBottomSheetFragment>().first()
        sheet.requireView().findViewById<View>(R.id.add).performClick()
        // The picker is started from the activity, so its result is delivered through the activity
        // using the recorded intent.
        val pick = shadowOf(activity).nextStartedActivityForResult

        // The picked Uri points to a song file, not a folder.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File("/sdcard/Music/a.mp3"))))
        val rows = sheet.requireView().findViewById<RecyclerView>(R.id.historyList)
        waitFor { rows.adapter!!.itemCount == 1 }

        assertEquals(1, rows.adapter!!.itemCount)
        // The folder of the picked song is stored (relative to the process's working directory,
        // which is "/" on a device).
        val stored = NianStore.getInstance().queryGlobalConfig().musicBlackList
        // Exactly one folder is stored for the one picked song.
        assertEquals(1, stored.size)
        assertTrue(stored[0].endsWith("/sdcard/Music"))
    }
}
