package nian.so.view

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Environment
import android.os.Looper
import android.view.View
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.queryDreamByTitle
import nian.so.model.queryDreamById
import nian.so.model.insertDream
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

@RunWith(RobolectricTestRunner::class)
class NewDreamATest {

    @Test
    fun createsATodoDreamFromTheTodoEntry() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        // What toNewDream(-1, 1) sends for a todo dream.
        val intent = Intent(RuntimeEnvironment.getApplication(), NewDreamA::class.java)
            .putExtra("dream_type", 1)
            .putExtra("dreamId", -1L)
        val activity = Robolectric.buildActivity(NewDreamA::class.java, intent).setupLoaded().get()
        val labels = listOf(R.id.ntb_cover, R.id.ntb_emoji, R.id.choose_view, R.id.radio_todo_new, R.id.radio_done)
            .map { activity.findViewById<android.widget.TextView>(it).text.toString() }
        assertEquals(listOf("记本封面", "记本背景", "记本颜色", "新项放在最前", "完成项划线"), labels)
        activity.titleEdit.setText("groceries")
        activity.findViewById<View>(R.id.ntb_fab).performClick()
        // Saving finishes the screen. The wait covers the store write before the tags are read.
        waitFor { activity.isFinishing }

        assertTrue(activity.isFinishing)
        assertEquals("todo", NianStore.getInstance().queryDreamByTitle("groceries")!!.tags)
    }

    @Test
    fun editingADreamRenamesItButNotToAnotherDreamsTitle() {
        val store = freshStore()
        store.insertDream(nian.so.model.Dream().apply { name = "run" })
        store.insertDream(nian.so.model.Dream().apply { name = "walk" })
        val dreamId = store.queryDreamByTitle("run")!!.id
        val intent = Intent(RuntimeEnvironment.getApplication(), NewDreamA::class.java).putExtra("dreamId", dreamId)
        val activity = Robolectric.buildActivity(NewDreamA::class.java, intent).setupLoaded().get()
        // The editor loads the dream and fills the title after launch, so the test waits for it.
        waitFor { activity.titleEdit.text.toString() == "run" }

        activity.titleEdit.setText("walk")
        activity.findViewById<View>(R.id.ntb_fab).performClick()
        idleMain()
        // The title clash leaves the screen open and shows this toast.
        assertEquals("记本名已使用，或者试试重新打开 nian", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals(false, activity.isFinishing)

        activity.titleEdit.setText("jog")
        activity.findViewById<View>(R.id.ntb_fab).performClick()
        waitFor { activity.isFinishing }
        // The rename is applied to the same id, not to a new dream.
        assertEquals("jog", store.queryDreamById(dreamId)!!.name)
    }
}
