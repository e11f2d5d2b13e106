/*
 * Checks that controls show text that matches what they do: a dashboard row, the progress sort
 * save button, three money keypad keys, and the money analysis filter and income/expense switches.
 * tools() opens ToolsCenterActivity on a tag. The dashboard is added by hand on an empty tag,
 * while the money pages are started directly with their own extras.
 */
package nian.so

import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import nian.so.model.freshStore
import nian.so.money.MoneyAnalysisActivity
import nian.so.money.NewMoneyStepA
import nian.so.setting.DashboardFragment
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Controls that showed nothing: each now reads what its tap does. */
@RunWith(RobolectricTestRunner::class)
class DashboardAndMoneyLabelsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun tools(tag: String) = Robolectric.buildActivity(
        ToolsCenterActivity::class.java, Intent(app, ToolsCenterActivity::class.java).putExtra("tag", tag)
    ).setupLoaded().get()

    @Test
    fun dashboardRowsNameThePagesTheyOpen() {
        freshStore()
        val activity = tools("")
        // The empty tag gives a host whose container can take the dashboard.
        activity.supportFragmentManager.beginTransaction().add(R.id.container, DashboardFragment()).commitNow()
        val row = activity.findViewById<TextView>(R.id.setting_about)
        row.performClick()
        // Pairs the row's label with the tag of the page it starts, so one failure shows both.
        assertEquals("关于" to "setting_about", row.text.toString() to shadowOf(activity).nextStartedActivity.getStringExtra("tag"))
    }

    @Test
    fun progressSortSaveButtonIsLabelled() {
        freshStore()
        assertEquals("保存", tools("progressSort").findViewById<TextView>(R.id.sortButton).text.toString())
    }

    @Test
    fun moneyKeysShowTheDigitsTheyType() {
        freshStore()
        val intent = Intent(app, NewMoneyStepA::class.java).putExtra("dreamId", 1L).putExtra("type", 0)
        val activity = Robolectric.buildActivity(NewMoneyStepA::class.java, intent).setupLoaded().get()
        // Three keys are tapped in order, and the amount must read exactly their labels joined.
        val keys = listOf(R.id.newMoneyAddTagButton, R.id.digitButtonA, R.id.digitButtonI).map { activity.findViewById<TextView>(it) }
        keys.forEach { it.performClick() }
        assertEquals(keys.joinToString("") { it.text }, activity.amountText.text.toString())
        // The fixed amount pins the labels to 1, 2 and 0, so keys with empty labels could not pass
        // the previous check alone.
        assertEquals("120", activity.amountText.text.toString())
    }

    @Test
    fun moneyAnalysisSwitchesAreLabelled() {
        freshStore()
        val intent = Intent(app, MoneyAnalysisActivity::class.java).putExtra("dreamId", 9L).putExtra("year", 2024).putExtra("month", 5)
        val activity = Robolectric.buildActivity(MoneyAnalysisActivity::class.java, intent).setupLoaded().get()
        // Each switch is a group whose first child holds its label.
        val label = { id: Int -> ((activity.findViewById<ViewGroup>(id)).getChildAt(0) as TextView).text.toString() }
        assertEquals(listOf("筛选", "收入", "支出"), listOf(activity.findViewById<TextView>(R.id.fab).text.toString(), label(R.id.inClick), label(R.id.outClick)))
    }
}
