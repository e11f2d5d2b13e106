/*
 * Checks that a chat message can be copied into a dream from the "exportChatChannel" page. The
 * test seeds one dream with a fixed id and one type 708 chat step. It selects the dream in the
 * horizontal list, whose check mark then shows, and the chat through its highlight view. It then
 * presses the right-hand button, picks the dialog's negative button and reads back the dream's
 * steps.
 */
package app.actions

import android.content.DialogInterface
import nian.so.idleMain
import nian.so.setupLoaded
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.chattext.ChatTextItem
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryStepByDreamId
import nian.so.model.queryStepByType
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class ChatSelectFragmentTest {

    @Test
    fun copyExportTurnsTheChosenTextIntoAStepOfTheDream() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "diary"; id = 3L; tags = "introspect" })
        store.insertStep(Step().apply {
            type = 708; createAt = 100L
            content = GsonHelper.getInstance().toJson(ChatTextItem("hello", 0))
        })
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "exportChatChannel")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as ChatSelectFragment
        val dreams = page.requireView().findViewById<RecyclerView>(R.id.dream_horizontal_view)
        val chats = page.requireView().findViewById<RecyclerView>(R.id.actions_step_list)
        // Both lists load after the page appears; clicks are made only once each has a first row.
        waitFor { dreams.findViewHolderForAdapterPosition(0) != null && chats.findViewHolderForAdapterPosition(0) != null }

        dreams.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleMain()
        assertEquals(View.VISIBLE, (dreams.findViewHolderForAdapterPosition(0) as DreamViewHolder).checkMark.visibility)
        (chats.findViewHolderForAdapterPosition(0) as ChatViewHolder3).highlight.performClick()
        // This button opens a dialog; ShadowDialog.getLatestDialog returns it, and its negative
        // button is the copy choice the assertions below expect.
        page.requireView().findViewById<View>(R.id.chat_button_right).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor { activity.isFinishing }

        // The new step holds the bare text "hello", not the ChatTextItem JSON it was seeded with,
        // and has type 406.
        assertEquals(listOf("hello"), store.queryStepByDreamId(3L).map { it.content })
        assertEquals(406, store.queryStepByDreamId(3L)[0].type)
        // A copy keeps the chat text where it was.
        assertEquals(1, store.queryStepByType(708).size)
    }
}
