/*
 * Runs Robolectric tests that check the text shown on the settings pager, the widget tools page, a
 * past day's history with a money step, and the palette sheet built from an image. Each test opens
 * its screen with setupLoaded, calls idleMain or waitFor, and reads TextView text by view id. The
 * text is compared as exact strings.
 */
package nian.so

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.calendar.HistoryDayActivity
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.money.StepMoneyContent
import nian.so.tools.ToolsCenterActivity
import nian.so.view.component.PaletteFragment
import nian.so.view.ReviewStepsFragment
import nian.so.view.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsWidgetHistoryPaletteLabelsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun settingPagesNameTheirRows() {
        freshStore()
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setupLoaded().get()
        // The rows checked below are on page 2 of the pager. idleMain lets that page be created
        // before findViewById on the activity looks for them.
        activity.viewPager.currentItem = 2
        idleMain()
        assertEquals("进展列表-自定义样式", activity.findViewById<TextView>(R.id.lab_step_style).text.toString())
        assertEquals("开放源代码许可", activity.findViewById<TextView>(R.id.openSourceLayout).text.toString())
    }

    @Test
    fun widgetToolbarPageNamesEachTool() {
        freshStore()
        val intent = Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "widget_tools")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        idleMain()
        assertEquals("日历", activity.findViewById<TextView>(R.id.checkbox_1).text.toString())
        assertEquals("保存", activity.findViewById<TextView>(R.id.btn_save).text.toString())
    }

    @Test
    fun moneyStepOfAPastDayShowsItsCard() {
        val store = freshStore()
        store.insertDream(Dream().apply { id = 5L; name = "wallet"; tags = "money" })
        val day = LocalDate.of(2019, 3, 5)
        store.insertStep(Step().apply {
            dreamId = 5L
            type = 401
            // createAt is 09:00 on that day in the system zone, as epoch seconds. createTime is
            // the same day as LocalDate text, so both place the step on the opened day.
            createAt = day.atTime(9, 0).atZone(ZoneId.systemDefault()).toEpochSecond()
            content = GsonHelper.instance.toJson(StepMoneyContent(type = 1, value = 12.0, createTime = day.toString()))
        })
        val intent = Intent(app, HistoryDayActivity::class.java).putExtra("date", day).putExtra("dreamId", -1L)
        val activity = Robolectric.buildActivity(HistoryDayActivity::class.java, intent).setupLoaded().get()
        var list: RecyclerView? = null
        waitFor {
            // More than one ReviewStepsFragment may exist. The wait keeps the first one whose list
            // has at least one item and stores it in list as a side effect.
            list = activity.supportFragmentManager.fragments.filterIsInstance<ReviewStepsFragment>()
                .mapNotNull { it.recyclerView }.firstOrNull { (it.adapter?.itemCount ?: 0) > 0 }
            list != null
        }
        // A spec of 0 is UNSPECIFIED with size 0. The layout at 1080 by 1920 then makes the list
        // create its first child.
        list!!.measure(0, 0)
        list!!.layout(0, 0, 1080, 1920)
        val card = list!!.getChildAt(0)
        assertEquals("更多", card.findViewById<TextView>(R.id.more).text.toString())
        // The value 12.0 is expected as its Double text, 12.0, not rounded to 12.
        assertEquals("12.0", card.findViewById<TextView>(R.id.moneyValue).text.toString())
    }

    @Test
    fun paletteSheetListsTheImageSwatches() {
        freshStore()
        val file = File(app.filesDir, "red.png")
        // An 8 by 8 PNG filled with pure red gives the palette a single clear colour to read.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The image viewer's 调色板 shows this sheet with the shown image's uri (the viewer makes that uri through the
        // media store, which Robolectric does not fill for a file).
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setupLoaded().get()
        // The sheet gets the file through its uri argument. SettingActivity serves only as a host
        // that has a fragment manager.
        val palette = PaletteFragment().apply { arguments = Bundle().apply { putParcelable("uri", Uri.fromFile(file)) } }
        palette.show(activity.supportFragmentManager, "BottomSheetLastImageFragment")
        idleMain()
        val sheet = palette.requireView()
        // The swatch labels are filled later, so the wait ends once the first label has text. The
        // sixth label, textView5, must then have text too.
        waitFor { sheet.findViewById<TextView>(R.id.textView0).text.isNotEmpty() }
        assertEquals("关闭", sheet.findViewById<TextView>(R.id.closeBtn).text.toString())
        assertTrue(sheet.findViewById<TextView>(R.id.textView5).text.isNotEmpty())
    }
}
