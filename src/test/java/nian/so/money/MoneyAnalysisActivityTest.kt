/*
 * One Robolectric test of MoneyAnalysisActivity for dream 9 and a requested year and month. It
 * checks the per-tag rows and the expense and income totals, then a month added from the bottom
 * sheet's grid, then the switch to the income tag list. Four steps are inserted: three dated in
 * the requested month and one in the month after.
 */
package nian.so.money

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import nian.so.waitFor
import nian.so.loaded

@RunWith(RobolectricTestRunner::class)
class MoneyAnalysisActivityTest {

    @Test
    fun analysisSumsTheMonthsExpenseAndIncomeByTag() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "wallet"; id = 9L })
        // Entries 0 to 2 get days i + 1 of the requested month and entry 3 the first day of the
        // next month. createAt is offset by i so each value is distinct.
        listOf(Triple(0, 30.0, "food"), Triple(0, 20.0, "bus"), Triple(1, 100.0, "pay"), Triple(0, 99.0, "food")).forEachIndexed { i, (type, value, tag) ->
            val date = if (i == 3) "2024-06-01" else "2024-05-0${i + 1}"
            store.insertStep(Step().apply {
                dreamId = 9L
                this.type = 401
                createAt = 1714521600L + i
                content = GsonHelper.instance.toJson(StepMoneyContent(type = type, value = value, tags = tag, createTime = date))
            })
        }

        val intent = Intent(RuntimeEnvironment.getApplication(), MoneyAnalysisActivity::class.java)
            .putExtra("dreamId", 9L).putExtra("year", 2024).putExtra("month", 5)
        val activity = Robolectric.buildActivity(MoneyAnalysisActivity::class.java, intent).setupLoaded().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val outValue = activity.findViewById<TextView>(so.nian.android.R.id.outValue)
        // The tag rows fill before the totals are shown: wait for both.
        waitFor { list.adapter!!.itemCount == 2 && outValue.text.isNotEmpty() }

        assertEquals(2, list.adapter!!.itemCount)
        // Expense tags food 30 and bus 20 make two rows and an out total of 50. The single income
        // entry "pay" makes the in total 100.
        assertTrue(outValue.text.toString().startsWith("50"))
        assertTrue(activity.findViewById<TextView>(so.nian.android.R.id.inValue).text.toString().startsWith("100"))

        assertEquals("月度收支", shadowOf(activity).optionsMenu.findItem(R.id.menu_month).title.toString())

        // The filter adds June to May: June's 99 of food joins the expense.
        activity.findViewById<View>(R.id.fab).performClick()
        idleMain()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<MoneyBottomSheetFragment>().first()
        val months = sheet.requireView().findViewById<RecyclerView>(R.id.monthRecyclerView)
        // The month grid holds twelve entries.
        waitFor { sheet.loaded && months.adapter!!.itemCount == 12 }
        months.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        months.layout(0, 0, 1080, 800)
        (months.findViewHolderForAdapterPosition(5) as ViewHolderGridItem).tagBg.performClick()
        waitFor { outValue.text.toString().startsWith("149") }
        assertTrue(outValue.text.toString().startsWith("149"))

        activity.findViewById<View>(so.nian.android.R.id.inClick).performClick()
        // inClick switches the list to income tags. Only "pay" is income, so one row remains.
        waitFor { list.adapter!!.itemCount == 1 }
        assertEquals(1, list.adapter!!.itemCount)
    }
}
