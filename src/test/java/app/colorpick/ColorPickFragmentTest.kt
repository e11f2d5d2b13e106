package app.colorpick

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import nian.so.event.ColorPickEvent
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.initMoneyTags
import nian.so.model.queryMoneyTags
import nian.so.money.getMoneyTag
import nian.so.tools.ToolsCenterActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ColorPickFragmentTest {

    @Test
    fun pickedColourIsStoredInTheMoneyTag() {
        freshStore()
        initMoneyTags()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "tagColorMoney")
        Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setup()
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        val first = NianStore.getInstance().queryMoneyTags()[0].getMoneyTag().value

        EventBus.getDefault().post(ColorPickEvent(9, Color.RED, 0))
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()

        val tag = NianStore.getInstance().queryMoneyTags().map { it.getMoneyTag() }.first { it.value == first }
        assertEquals("#FF0000", tag.color)
    }
}
