/*
 * Two checks reached through system entry points. The first stores a countdown step and registers
 * a time widget with Robolectric's AppWidgetManager shadow. It then starts the widget's configure
 * activity as a host would and expects the first list row to read the date, then the title. The
 * second opens the day page of ToolsCenterActivity and follows its advanced menu item to
 * SettingActivity. It turns to the third tab and taps the store row, expecting a VIEW intent for
 * this package's market page.
 */
package nian.so

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.StepCountDownContent
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.tools.ToolsCenterActivity
import nian.so.view.SettingActivity
import nian.so.view.WidgetOfTimeConfigActivity
import nian.so.view.WidgetProviderOfTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate

/** The countdown widget's setup rows and the settings about page's market row. */
@RunWith(RobolectricTestRunner::class)
class CountdownWidgetAndMarketRowTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun countdownWidgetSetupRowShowsTheCountdownsDateAndTitle() {
        val store = freshStore()
        // A fixed id lets the step below name its dream without a lookup.
        store.insertDream(Dream().apply { name = "days"; id = 5L })
        store.insertStep(Step().apply {
            dreamId = 5L; type = 706; createAt = System.currentTimeMillis() / 1000
            // Date 2020-01-01 and title trip; the expected row text joins them as date, a space,
            // then the title.
            content = GsonHelper.instance.toJson(StepCountDownContent(LocalDate.of(2020, 1, 1), null, "trip", "", "", 0, 0L, false))
        })
        // What the widget host starts when the countdown widget is placed (widget_info_time's configure activity).
        val widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProviderOfTime::class.java, R.layout.app_widget_time)
        // The widget id travels in EXTRA_APPWIDGET_ID, the standard extra a configure activity
        // reads.
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(ComponentName(app, WidgetOfTimeConfigActivity::class.java))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        val activity = Robolectric.buildActivity(WidgetOfTimeConfigActivity::class.java, intent).setupLoaded().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // Lays the list out so getChildAt(0) returns a bound row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals("2020-01-01 trip", list.getChildAt(0).findViewById<TextView>(R.id.content).text.toString())
    }

    @Test
    fun aboutPageMarketRowOpensTheMarketPageOfThisApp() {
        freshStore()
        // The day page's settings menu opens the settings, whose third tab is 关于.
        val toolsIntent = Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "HistoryDay")
            .putExtra("dreamId", -1L).putExtra("date", LocalDate.now().toString())
        val day = Robolectric.buildActivity(ToolsCenterActivity::class.java, toolsIntent).setupLoaded().get()
        // clickMenuItem invokes the options item as if tapped; the settings start is only
        // recorded, so the test builds that activity next.
        shadowOf(day).clickMenuItem(R.id.action_advanced)
        idleMain()
        val settingsIntent = shadowOf(day).nextStartedActivity
        // Confirms the menu item led to SettingActivity before building the activity from the same
        // intent.
        assertEquals(SettingActivity::class.java.name, settingsIntent.component?.className)
        val settings = Robolectric.buildActivity(SettingActivity::class.java, settingsIntent).setupLoaded().get()
        // Index 2 is the third tab; passing false places the page at once, with no smooth scroll.
        settings.viewPager.setCurrentItem(2, false)
        idleMain()

        settings.findViewById<View>(R.id.playStoreLayout).performClick()

        val market = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market?.action)
        // The URI is built from the running package name, so it follows the application id rather
        // than a fixed string.
        assertEquals(Uri.parse("market://details?id=" + app.packageName), market?.data)
    }
}
