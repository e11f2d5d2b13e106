/*
 * Drives the audio player and the recording service. The player tests seed steps with recordings,
 * register each recording path and its duration with ShadowMediaPlayer, and bind an in-process
 * AudioPlayService before opening AudioPlayActivity. One test opens the player through toAudioPlay
 * from a host activity and presses play; the other taps another recording in the list. The last
 * test starts AudioRecordService with and without a "state" extra and checks its foreground
 * notification or its self-stop.
 */
package nian.so.audio

import android.app.Activity
import nian.so.setupLoaded
import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import nian.so.R
import nian.so.helper.toAudioPlay
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class AudioPlayActivityTest {

    @Test
    fun aStepsRecordingOpensInThePlayerAndPlaysThroughTheService() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val app = RuntimeEnvironment.getApplication()
        val store = freshStore()
        store.insertDream(Dream().apply { name = "voice"; id = 3L })
        // No file is created at this path; playback works only because ShadowMediaPlayer has media
        // info registered for it below.
        val path = "/sdcard/nian/rec.m4a"
        val stepId = store.insertStep(Step().apply {
            dreamId = 3L
            content = "morning note"
            images = "$path||1714000000||125000||2048||[]"
        })
        // MediaInfo takes a duration of 125000 ms and a preparation delay of 0, so preparing
        // finishes without the clock having to move.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(125000, 0))
        val service = Robolectric.buildService(AudioPlayService::class.java).create().get()
        // bindService calls for AudioPlayService now connect to this instance, which is why it is
        // created before the activity.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AudioPlayService::class.java), service.onBind(Intent()))

        val host = Robolectric.buildActivity(Activity::class.java).setupLoaded().get()
        // toAudioPlay starts the player from host and does not build it; the test captures the
        // intent and builds the activity itself.
        host.toAudioPlay(stepId)
        var intent: Intent? = null
        waitFor {
            // nextStartedActivity removes the intent it returns, so it is kept in the same poll
            // that finds it.
            intent = shadowOf(host).nextStartedActivity
            intent != null
        }
        val activity = Robolectric.buildActivity(AudioPlayActivity::class.java, intent).setupLoaded().get()
        // audioPlayManager is null until the service connection has been made.
        waitFor { activity.audioPlayManager != null }
        assertEquals("morning note", activity.findViewById<TextView>(R.id.info).text.toString())
        // The seek bar's max equals the 125000 ms duration registered for the path.
        assertEquals(125000, activity.findViewById<SeekBar>(R.id.seekBar).max)

        activity.findViewById<View>(R.id.playButton).performClick()
        // Moving the looper's clock on by 1 s runs the updates that are due; the shadow player's
        // position moves forward with that clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(activity.findViewById<SeekBar>(R.id.seekBar).progress > 0)
    }

    @Test
    fun choosingAnotherRecordingInTheListPlaysItAndKeepsTheList() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val app = RuntimeEnvironment.getApplication()
        val store = freshStore()
        store.insertDream(Dream().apply { name = "voice"; id = 3L })
        val first = store.insertStep(Step().apply {
            // The createAt values 100 and 200 make the second step the newer one.
            dreamId = 3L; type = 301; createAt = 100L; content = "morning note"
            images = "/sdcard/nian/a.m4a||1714000000||125000||2048||[]"
        })
        store.insertStep(Step().apply {
            dreamId = 3L; type = 301; createAt = 200L; content = "evening note"
            images = "/sdcard/nian/b.m4a||1714000100||60000||1024||[]"
        })
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/nian/a.m4a"), ShadowMediaPlayer.MediaInfo(125000, 0))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/nian/b.m4a"), ShadowMediaPlayer.MediaInfo(60000, 0))
        val service = Robolectric.buildService(AudioPlayService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AudioPlayService::class.java), service.onBind(Intent()))

        // The player opens on the first, older recording; the test then moves to the other one.
        val activity = Robolectric.buildActivity(AudioPlayActivity::class.java, AudioPlayActivity.newIntent(Robolectric.buildActivity(Activity::class.java).setupLoaded().get(), first)).setupLoaded().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for both the service connection and a row holder at position 0 before tapping.
        waitFor { activity.audioPlayManager != null && list.findViewHolderForAdapterPosition(0) != null }
        // The newest recording is the first row; tapping it plays it and the list keeps both rows.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals("evening note", activity.findViewById<TextView>(R.id.info).text.toString())
        // 60000 is the duration registered for b.m4a, so the seek bar follows the new recording.
        assertEquals(60000, activity.findViewById<SeekBar>(R.id.seekBar).max)
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun theRecordingServiceShowsItsStateAndStopsWithoutOne() {
        val app = RuntimeEnvironment.getApplication()
        // startCommand(0, 1) passes flags 0 and start id 1 to the service.
        val running = Robolectric.buildService(AudioRecordService::class.java, Intent(app, AudioRecordService::class.java).putExtra("state", "录音中 00:05"))
            .create().startCommand(0, 1).get()
        val notification = shadowOf(running).lastForegroundNotification
        // The notification text is the "state" extra exactly as it was passed.
        assertEquals("录音中 00:05", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // With no "state" extra the service stops itself and posts no foreground notification.
        val idle = Robolectric.buildService(AudioRecordService::class.java, Intent(app, AudioRecordService::class.java)).create().startCommand(0, 1).get()
        assertTrue(shadowOf(idle).isStoppedBySelf)
        assertNull(shadowOf(idle).lastForegroundNotification)
    }
}
