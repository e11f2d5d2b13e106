package app.membership.ui

import android.content.Intent
import android.os.Environment
import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.queryStepByType
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MembershipTest {

    private fun open(tag: String) = Robolectric.buildActivity(
        ToolsCenterActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", tag)
    ).setup().get()

    @Test
    fun createdSubscriptionIsListedWithItsYearlyCost() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()

        val edit = open("membershipCreate")
        edit.findViewById<EditText>(R.id.tag_edit).setText("Video")
        edit.findViewById<EditText>(R.id.name_edit).setText("30")
        edit.findViewById<RadioButton>(R.id.radio_button1).isChecked = true
        edit.findViewById<android.view.View>(R.id.btn_save).performClick()

        val saved = NianStore.getInstance().queryStepByType(892).map { parseMembership(it.content)!! }
        assertEquals(listOf("Video"), saved.map { it.a })
        assertEquals(0, saved[0].c)

        val list = open("membership")
        val page = list.supportFragmentManager.findFragmentById(R.id.container) as MembershipFragment
        repeat(100) {
            ShadowLooper.idleMainLooper()
            if (page.displayItems.size < 2) Thread.sleep(20)
        }
        // The summary row comes first: a monthly 30 is 360 a year, 30 a month.
        assertEquals(2, page.displayItems.size)
        assertTrue(page.displayItems[0].content.i, page.displayItems[0].content.i.startsWith("360.00 ≈ 30.00 *12"))
        assertEquals("Video", page.displayItems[1].content.a)
        assertEquals(2, list.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)
    }
}
