/*
 * This Robolectric test checks the dream colour tool from start to end. It stores one dream, opens
 * ToolsCenterActivity on the "dreamColor" page and taps the dream's row. It then posts the
 * ColorPickEvent that the colour dialog would send and checks the new colour twice, in the page's
 * list and in the dream's saved menu JSON.
 */
package app.action

import android.content.Intent
import nian.so.setupLoaded
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.event.ColorPickEvent
import nian.so.habit.DreamMenu
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.queryDreamByTitle
import nian.so.tools.ToolsCenterActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor
import nian.so.waitChangingOnMainOnly

@RunWith(RobolectricTestRunner::class)
class ColorPickerFragmentTest {

    @Test
    fun pickedColorIsStoredOnTheTappedDream() {
        // A fresh store holds only this dream, which is why the list is expected to hold exactly
        // two rows.
        val store = freshStore()
        store.insertDream(Dream().apply { name = "walk" })
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "dreamColor")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as ColorPickerFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerViewColor)
        // A header for the "normal" group and the dream under it.
        waitFor { list.adapter?.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }
        assertEquals(2, list.adapter?.itemCount)

        // Row 0 is the group header, so row 1 is the dream.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The colour dialog reports the picked colour; the tool page hands it on as setting 6.
        EventBus.getDefault().post(ColorPickEvent(6, 0xFFFF0000.toInt()))
        // The int 0xFFFF0000 has full alpha, and the page stores it as the six-digit string
        // "#FF0000". The wait lasts until row 1's colour changes, because the event is handled
        // asynchronously.
        waitChangingOnMainOnly({ page.colors.map { it.colorStr } }) { page.colors[1].colorStr == "#FF0000" }

        // The colour is saved as JSON in the dream's sExt2 field, so the test reads it back as a
        // DreamMenu to check it was stored and not only shown.
        val menu = GsonHelper.getInstance().fromJson(store.queryDreamByTitle("walk")!!.sExt2, DreamMenu::class.java)
        assertEquals("#FF0000", menu.color)
    }
}
