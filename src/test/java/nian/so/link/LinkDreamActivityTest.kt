package nian.so.link

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.link.sort.LinkEditFragment
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.helper.toBelmeTra
import nian.so.model.Dream
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.queryDreamByTitle
import nian.so.model.queryStepByDreamId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LinkDreamActivityTest {

    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun linkOfferedFromTheClipboardIsStoredOnSend() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "links"; tags = "link"; sExt2 = "" })
        val dream = store.queryDreamByTitle("links")!!
        val app = RuntimeEnvironment.getApplication()
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("", "read https://a.example/x"))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        dream.toBelmeTra(host)
        val intent = shadowOf(host).nextStartedActivity

        val activity = Robolectric.buildActivity(LinkDreamActivity::class.java, intent).setup().get()
        var offer: LinkEditFragment? = null
        waitFor {
            offer = activity.supportFragmentManager.findFragmentByTag("LinkClipboardBottomMenuFragment") as LinkEditFragment?
            offer?.view != null
        }
        val view = offer!!.requireView()
        assertEquals("https://a.example/x", view.findViewById<EditText>(R.id.link_url).text.toString())
        view.findViewById<EditText>(R.id.link_title).setText("article")
        view.findViewById<View>(R.id.send_link).performClick()
        waitFor { store.queryStepByDreamId(dream.id).isNotEmpty() }

        val steps = store.queryStepByDreamId(dream.id)
        assertEquals(listOf(408), steps.map { it.type })
        val item = GsonHelper.getInstance().fromJson(steps[0].content, StepLinkItem::class.java)
        assertEquals("article" to "https://a.example/x", item.content to item.url)
    }
}
