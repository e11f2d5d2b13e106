package nian.so.money

import android.content.Intent
import android.view.View
import nian.so.R
import nian.so.model.freshStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NewMoneyStepATest {

    @Test
    fun keypadBuildsTheAmount() {
        freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), NewMoneyStepA::class.java)
            .putExtra("dreamId", 1L)
            .putExtra("type", 0)
        val activity = Robolectric.buildActivity(NewMoneyStepA::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.digitButtonA).performClick()
        activity.findViewById<View>(R.id.digitButtonB).performClick()
        activity.findViewById<View>(R.id.digitButtonI).performClick()
        assertEquals("230", activity.amountText.text.toString())
    }
}
