/*
 * Checks that the money book page totals a dream's income and expense. Two type-401 steps are
 * stored under dream 7, and the page opens through ToolsCenterActivity with tag moneyBook. Once it
 * has loaded, the test reads the row of type 0 in visibleItems.
 */
package app.money.ui

import android.content.Intent
import nian.so.setupLoaded
import android.os.Looper
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.Step
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.money.StepMoneyContent
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor
import nian.so.loaded

@RunWith(RobolectricTestRunner::class)
class MoneyBookFragmentTest {

    /**
     * Builds a money step for the dream. type is the StepMoneyContent entry type, 1 for income and
     * 0 for expense as the asserts below show; the step's own type is fixed at 401.
     */
    private fun money(dreamId: Long, type: Int, value: Double, date: String) = Step().apply {
        this.dreamId = dreamId
        this.type = 401
        content = GsonHelper.instance.toJson(StepMoneyContent(type = type, value = value, createTime = date))
    }

    @Test
    fun bookSumsTheDreamsIncomeAndExpense() {
        val store = freshStore()
        val dream = Dream().apply { name = "book"; id = 7L }
        store.insertDream(dream)
        store.insertStep(money(7L, 1, 100.0, "2024-05-01"))
        store.insertStep(money(7L, 0, 30.0, "2024-05-02"))

        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "moneyBook")
            .putExtra("dreamId", 7L)
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val book = activity.supportFragmentManager.findFragmentById(R.id.container) as MoneyBookFragment
        // The test waits both for loaded and for the type-0 row, so the total is read only once it
        // exists.
        waitFor { book.loaded && book.visibleItems.any { it.type == 0 } }
        val total = book.visibleItems.first { it.type == 0 }
        // compareTo ignores BigDecimal scale, so 100.00 matches 100 where equals would not. Income
        // 100 minus expense 30 gives a balance of 70.
        assertEquals(0, total.valueIn.compareTo(100.toBigDecimal()))
        assertEquals(0, total.valueOut.compareTo(30.toBigDecimal()))
        assertEquals(0, total.valueBalance.compareTo(70.toBigDecimal()))
    }
}
