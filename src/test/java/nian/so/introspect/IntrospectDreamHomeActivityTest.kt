package nian.so.introspect

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.toBelmeTra
import nian.so.model.Dream
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.queryDreamByTitle
import nian.so.model.queryStepByDreamId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntrospectDreamHomeActivityTest {

    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun entryTypedOnTheHomePageIsStoredAndListed() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "mind"; tags = "introspect"; sExt2 = "" })
        val dream = store.queryDreamByTitle("mind")!!
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        dream.toBelmeTra(host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(IntrospectDreamHomeActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(IntrospectDreamHomeActivity::class.java, intent).setup().get()
        var page: IntrospectBelmeTraFragment? = null
        waitFor {
            page = activity.supportFragmentManager.fragments.filterIsInstance<IntrospectBelmeTraFragment>().firstOrNull()
            page?.view != null
        }
        val view = page!!.requireView()
        view.findViewById<EditText>(R.id.chatEditText).setText("calm day")
        view.findViewById<android.view.View>(R.id.submitRight).performClick()
        val list = view.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter?.itemCount == 1 }

        val steps = store.queryStepByDreamId(dream.id)
        assertEquals(listOf("calm day"), steps.map { it.content })
        assertEquals(406, steps[0].type)
        assertEquals(1, list.adapter?.itemCount)
        assertEquals("", view.findViewById<EditText>(R.id.chatEditText).text.toString())
    }

    @Test
    fun blankEntryAndEntryOnAnotherDayAreNotStored() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "mind"; tags = "introspect"; sExt2 = "" })
        val dream = store.queryDreamByTitle("mind")!!
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        dream.toBelmeTra(host)
        val activity = Robolectric.buildActivity(IntrospectDreamHomeActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        var page: IntrospectBelmeTraFragment? = null
        waitFor {
            page = activity.supportFragmentManager.fragments.filterIsInstance<IntrospectBelmeTraFragment>().firstOrNull()
            page?.view != null && page!!.vm.dream != null
        }
        val view = page!!.requireView()
        view.findViewById<android.view.View>(R.id.submitLeft).performClick()
        view.findViewById<android.view.View>(R.id.dateLeft).performClick()
        view.findViewById<EditText>(R.id.chatEditText).setText("late")
        view.findViewById<android.view.View>(R.id.submitLeft).performClick()
        waitFor { false }

        assertEquals(emptyList<String>(), store.queryStepByDreamId(dream.id).map { it.content })
        assertEquals("late", view.findViewById<EditText>(R.id.chatEditText).text.toString())
    }
}
