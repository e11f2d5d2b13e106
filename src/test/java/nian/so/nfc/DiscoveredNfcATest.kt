package nian.so.nfc

import android.content.Intent
import nian.so.setupLoaded
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import nian.so.clock.ClockService
import nian.so.habit.getHabitContent
import nian.so.model.queryAllStepByDreamId
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import android.os.Environment
import android.widget.TextView
import nian.so.R
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.queryDreamByTitle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import nian.so.waitFor
import nian.so.loaded

@RunWith(RobolectricTestRunner::class)
class DiscoveredNfcATest {

    @Test
    fun openedForADreamWithoutATagItShowsTheDreamToWrite() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "swim"; tags = "habit" })
        // The dream is looked up by title to learn the id the store gave it.
        val dream = store.queryDreamByTitle("swim")!!

        val intent = Intent(RuntimeEnvironment.getApplication(), DiscoveredNfcA::class.java)
            .putExtra("dreamId", dream.id)
        val activity = Robolectric.buildActivity(DiscoveredNfcA::class.java, intent).setupLoaded().get()
        waitFor { activity.loaded && activity.findViewById<TextView>(R.id.hintView).text.toString() == "swim" }

        assertEquals("swim", activity.findViewById<TextView>(R.id.hintView).text.toString())
        // No tag has been seen yet, so there is nothing to write to.
        assertEquals(false, activity.writeButton.isEnabled)
    }

    private fun readTag(text: String): DiscoveredNfcA {
        // The tag holds a single NDEF text record in language "en", passed in the
        // EXTRA_NDEF_MESSAGES array as Android delivers a discovered NDEF tag.
        val message = NdefMessage(arrayOf(NdefRecord.createTextRecord("en", text)))
        val intent = Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
            .setClass(RuntimeEnvironment.getApplication(), DiscoveredNfcA::class.java)
            .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf(message))
        val activity = Robolectric.buildActivity(DiscoveredNfcA::class.java, intent).setupLoaded().get()
        // The helper returns once the activity is loaded, and callers check its effects, such as
        // stored steps or started services, right away.
        waitFor { activity.loaded }
        return activity
    }

    @Test
    fun aHabitTagOfThisDeviceChecksTheHabitInByNfc() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        // A habit always carries its menu with a colour (NewHabitActivity gives a default one).
        val menu = nian.so.helper.GsonHelper.getInstance().toJson(nian.so.habit.DreamMenu(color = "#4CAF50"))
        store.insertDream(Dream().apply { name = "swim"; tags = "habit"; sExt2 = menu })
        val dream = store.queryDreamByTitle("swim")!!

        // The URI ends with the habit's dream id; the -nian- segment is what the other-device test
        // replaces to get a different outcome.
        readTag("nian://dream/habit/-nian-/${dream.id}")

        // single() requires that the scan stored exactly one step for the dream, with useNFC set
        // in its habit content.
        val step = NianStore.getInstance().queryAllStepByDreamId(dream.id).single()
        assertEquals(501, step.type)
        assertTrue(step.content.getHabitContent().useNFC)
    }

    @Test
    fun aClockTagStartsTheTimerOfItsDreamWithTheTagsOnIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "focus"; tags = "clock" })
        val dream = store.queryDreamByTitle("focus")!!

        // The last path segment, "read_", is what the timer is started with as its tags.
        val activity = readTag("nian://dream/clock/-nian-/${dream.id}/read_")

        val started = shadowOf(activity).nextStartedService
        assertEquals(ClockService::class.java.name, started.component?.className)
        assertEquals(3, started.getIntExtra("action", 0))
        assertEquals(dream.id, started.getLongExtra("dreamId", 0L))
        assertEquals("read_", started.getStringExtra("tags"))
    }

    /** The NFC service's side of a writable NDEF tag: it keeps what is written. */
    class WritableTag : android.nfc.INfcTag.Default() {
        var written: NdefMessage? = null
        /**
         * connect returns 0, the success status, so Ndef.connect() goes through; isTagUpToDate
         * returns true so the Tag does not reject calls as out of date.
         */
        override fun connect(handle: Int, technology: Int) = 0
        override fun isNdef(handle: Int) = true
        override fun isTagUpToDate(cookie: Long) = true
        /**
         * The written message is kept for the test to read, and 0 reports success.
         */
        override fun ndefWrite(handle: Int, message: NdefMessage): Int {
            written = message
            return 0
        }
    }

    @Test
    fun aTagHeldToTheScreenOfAHabitGetsTheHabitsUriWritten() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "swim"; tags = "habit" })
        val dream = store.queryDreamByTitle("swim")!!
        val intent = Intent(RuntimeEnvironment.getApplication(), DiscoveredNfcA::class.java).putExtra("dreamId", dream.id)
        // The controller is kept, not just the activity, because the tag is later delivered
        // through controller.newIntent.
        val controller = Robolectric.buildActivity(DiscoveredNfcA::class.java, intent).setupLoaded()
        val activity = controller.get()
        // Waits for the dream to load, so the click writes that dream's URI.
        waitFor { activity.dream != null && activity.hintView.text.toString() == "swim" }

        val service = WritableTag()
        val ndefExtras = android.os.Bundle().apply {
            // These extras give the Ndef technology a 256-byte capacity and a read-write state, so
            // the tag counts as writable.
            putInt(android.nfc.tech.Ndef.EXTRA_NDEF_MAXLENGTH, 256)
            putInt(android.nfc.tech.Ndef.EXTRA_NDEF_CARDSTATE, android.nfc.tech.Ndef.NDEF_MODE_READ_WRITE)
        }
        // The tag offers only NDEF, uses service handle 1 and cookie 0, and sends its calls to
        // WritableTag.
        val tag = android.nfc.Tag(byteArrayOf(1, 2, 3, 4), intArrayOf(android.nfc.tech.TagTechnology.NDEF), arrayOf(ndefExtras), 1, 0L, service)
        // Delivers the tag the way a tag held to an open screen arrives; the write button is
        // enabled once a tag is present.
        controller.newIntent(Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag))
        assertTrue(activity.writeButton.isEnabled)

        // Under Robolectric the tag does not keep the technology that Ndef.connect() selects; set it
        // as a connected tag would have it.
        org.robolectric.util.ReflectionHelpers.setField(tag, "mConnectedTechnology", android.nfc.tech.TagTechnology.NDEF)
        activity.writeButton.performClick()
        val record = service.written!!.records.single()
        // The record is read as an NDEF text record. Its first payload byte here equals the
        // language code's length (2 for "en"), so the text starts at that value plus one, index 3.
        val text = String(record.payload.copyOfRange(record.payload[0] + 1, record.payload.size))
        assertEquals("nian://dream/habit/-nian-/${dream.id}", text)
    }

    @Test
    fun aHabitTagOfAnotherDeviceChecksNothingInAndAnUnknownTagClosesTheScreen() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        val menu = nian.so.helper.GsonHelper.getInstance().toJson(nian.so.habit.DreamMenu(color = "#4CAF50"))
        store.insertDream(Dream().apply { name = "swim"; tags = "habit"; sExt2 = menu })
        val dream = store.queryDreamByTitle("swim")!!

        // Same dream and URI shape as the check-in test, but with another device's segment in
        // place of -nian-.
        readTag("nian://dream/habit/other-phone/${dream.id}")
        assertTrue(NianStore.getInstance().queryAllStepByDreamId(dream.id).isEmpty())
        assertEquals("非当前设备设置的记本", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())

        assertTrue(readTag("nian://dream/todo/-nian-/${dream.id}").isFinishing)
    }
}
