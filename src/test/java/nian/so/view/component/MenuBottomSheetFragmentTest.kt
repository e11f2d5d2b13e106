/*
 * A Robolectric test that shows the step menu bottom sheet for a step with two replies. It checks
 * that the sheet shows the step's dream name and the reply count. The sheet fills its views after
 * it is shown, so both texts are polled before they are asserted.
 */
package nian.so.view.component

import android.os.Looper
import nian.so.setupLoaded
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import nian.so.R
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class MenuBottomSheetFragmentTest {

    @Test
    fun stepMenuShowsTheDreamAndTheReplyCount() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "walk"; id = 4L })
        val stepId = store.insertStep(Step().apply { dreamId = 4L; type = 0; createAt = 1L; content = "a step" })
        // Each of the two type-601 steps stores the parent step id in commentCount, so the reply
        // label is expected to show a count of 2.
        repeat(2) { store.insertStep(Step().apply { type = 601; createAt = 2L; content = "reply"; commentCount = stepId }) }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setupLoaded().get()
        val sheet = MenuBottomSheetFragment.newInstance(stepId, belmeTra = false)
        sheet.show(activity.supportFragmentManager, "MenuBottomSheetFragment")
        // This is a lambda because requireView throws until the sheet's view exists. waitFor
        // therefore checks sheet.view for null before calling it.
        val view = { sheet.requireView() }
        waitFor {
            sheet.view != null && view().findViewById<TextView>(R.id.menu_reply).text.toString() == "回应(2)" &&
                view().findViewById<TextView>(R.id.dreamName).text.toString() == "walk"
        }
        assertEquals("回应(2)", view().findViewById<TextView>(R.id.menu_reply).text.toString())
        assertEquals("walk", view().findViewById<TextView>(R.id.dreamName).text.toString())
    }
}
