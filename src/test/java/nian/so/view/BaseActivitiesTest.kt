/*
 * Checks behaviour shared by the base activities through concrete screens. It covers night-mode
 * switching, the step menu listener's actions, archiving a dream from a dialog and from a dream
 * menu, a habit check-in, a new dream with a picked cover, and a new book dream with a picked
 * colour. Most tests seed one dream with one step through dreamWithStep and then drive the UI or
 * the listener. They then poll NianStore.getInstance() with waitFor, because the writes land after
 * the call returns. Confirm dialogs are reached through ShadowDialog.getLatestDialog, so the click
 * must come right after the action that shows the dialog.
 */
package nian.so.view

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import nian.so.helper.getUserNightMode
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryAllDream
import nian.so.model.queryDreamById
import nian.so.model.queryDreamByTitle
import nian.so.model.queryStepByDreamId
import nian.so.model.queryStepById
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class BaseActivitiesTest {

    /**
     * Read on each use, because Robolectric sets up a new application for every test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Resets the store and inserts the dream walk with one step, 5 km. It returns the dream and
     * the step as read back, so both carry the ids the store assigned.
     */
    private fun dreamWithStep(): Pair<Dream, Step> {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "walk" })
        val dream = store.queryDreamByTitle("walk")!!
        store.insertStep(Step().apply { dreamId = dream.id; content = "5 km"; createAt = 1_700_000_000L })
        return dream to store.queryStepByDreamId(dream.id).single()
    }

    @Test
    fun nightModeSwitchStoresTheModeAndRestartsTheMainScreen() {
        // Screens left open by earlier tests in this JVM must not be among the ones the new mode recreates.
        androidx.appcompat.app.AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
            .apply { isAccessible = true }.let { (it.get(null) as MutableCollection<*>).clear() }
        // Created only: the new mode would recreate a resumed screen.
        val activity = Robolectric.buildActivity(StorageActivity::class.java).create().get()
        // The user night mode is a boolean, and after the switch it must be the opposite value.
        val before = getUserNightMode(app)
        activity.changeNightMode()
        // The restart is started after changeNightMode returns, so the test polls until it
        // appears.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(!before, getUserNightMode(app))
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(MainA::class.java.name, restart.component?.className)
        // FLAG_ACTIVITY_CLEAR_TASK must be set on the restart, so that MainA starts a new task.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun stepMenuPinsEditsSharesAndDeletesAStep() {
        val (_, step) = dreamWithStep()
        val activity = Robolectric.buildActivity(CalendarActivity::class.java).setupLoaded().get()
        val store = NianStore.getInstance()

        // Each listener call is checked against its effect. Pin sets atTop to 1, and edit starts
        // NewStepA with the step id in the stepid extra. The share card starts StepShareCardA, and
        // share sends the step content as EXTRA_TEXT.
        activity.listener.onTopClick(step)
        assertEquals(1, store.queryStepById(step.id)!!.atTop)

        activity.listener.toEditStepActivity(step)
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(NewStepA::class.java.name, edit.component?.className)
        assertEquals(step.id, edit.getLongExtra("stepid", 0))

        activity.listener.toStepShareCardActivity(step)
        assertEquals(StepShareCardA::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        activity.listener.shareStepActivity(step)
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("5 km", share.getStringExtra(Intent.EXTRA_TEXT))

        // The delete finishes after the call returns, so the store is polled until the dream has
        // no steps left.
        activity.listener.onItemDelete(step)
        waitFor { store.queryStepByDreamId(step.dreamId).isEmpty() }
        assertTrue(store.queryStepByDreamId(step.dreamId).isEmpty())
    }

    @Test
    fun archivingADreamLocksIt() {
        val (dream, _) = dreamWithStep()
        val activity = Robolectric.buildActivity(CalendarActivity::class.java).setupLoaded().get()
        // dreamLock shows a confirm dialog, and only pressing its positive button is expected to
        // lock the dream.
        activity.dreamLock(activity, false, dream)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { NianStore.getInstance().queryDreamById(dream.id)!!.lock }
        assertTrue(NianStore.getInstance().queryDreamById(dream.id)!!.lock)
    }

    @Test
    fun archiveItemOfADreamsMenuLocksTheDreamAfterTheConfirm() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "links"; tags = "link"; sExt2 = "" })
        val dream = store.queryDreamByTitle("links")!!
        val intent = Intent(app, nian.so.link.LinkDreamActivity::class.java).putExtra("dreamId", dream.id)
        val activity = Robolectric.buildActivity(nian.so.link.LinkDreamActivity::class.java, intent).setupLoaded().get()
        // Waits until LinkFragment has loaded the dream before the menu item that acts on that
        // dream is clicked.
        waitFor { activity.supportFragmentManager.fragments.any { it is app.link.sort.LinkFragment && it.viewModel.dreamData.value != null } }
        shadowOf(activity).clickMenuItem(nian.so.R.id.menu_item_archive_dream)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { store.queryDreamById(dream.id)!!.lock }
        assertTrue(store.queryDreamById(dream.id)!!.lock)
    }

    @Test
    fun habitCheckInStoresACheckInStepAndCloses() {
        val (dream, _) = dreamWithStep()
        val activity = Robolectric.buildActivity(StorageActivity::class.java).setupLoaded().get()
        // With finishActivity true, the screen must close after the check-in. Exactly one step of
        // type 501 must then exist for the dream.
        activity.preToHabit(dream.id, dream.name, finishActivity = true)
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals(1, NianStore.getInstance().queryStepByDreamId(dream.id).count { it.type == 501 })
    }

    @Test
    fun aPickedCoverIsCopiedAndSavedWithTheNewDream() {
        freshStore()
        // Registers the Media provider class from NewMoneyStepATest under the MediaStore
        // authority, so MediaStore calls made in this test reach it.
        Robolectric.setupContentProvider(nian.so.money.NewMoneyStepATest.Media::class.java, android.provider.MediaStore.AUTHORITY)
        // Three known bytes let the test prove that the saved cover is a copy of this file.
        val photo = java.io.File.createTempFile("cover", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val activity = Robolectric.buildActivity(NewDreamA::class.java).setupLoaded().get()
        activity.findViewById<android.view.View>(nian.so.R.id.ntb_cover).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // Returns the pick as RESULT_OK with the temp file's uri, as a picker would.
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(photo)))
        waitFor { activity.image.isNotEmpty() }
        activity.titleEdit.setText("trips")
        activity.findViewById<android.view.View>(nian.so.R.id.ntb_fab).performClick()
        waitFor { activity.isFinishing }
        val image = NianStore.getInstance().queryDreamByTitle("trips")!!.image
        assertEquals(activity.image, image)
        assertTrue(java.io.File(image.removePrefix("file://")).readBytes().contentEquals(byteArrayOf(1, 2, 3)))
    }

    @Test
    fun newDreamScreenSavesThePickedColourInTheDreamMenu() {
        freshStore()
        val activity = Robolectric.buildActivity(nian.so.book.NewBookActivity::class.java).setupLoaded().get()
        idleMain()
        // 0xFF112233 is an ARGB colour. The saved dream's sExt2 must contain its RGB part,
        // #112233, and the dream must be tagged book.
        org.greenrobot.eventbus.EventBus.getDefault().post(nian.so.event.ColorPickEvent(color = 0xFF112233.toInt()))
        activity.findViewById<android.widget.EditText>(nian.so.R.id.txt_newdream_title).setText("novels")
        activity.findViewById<android.view.View>(nian.so.R.id.fab).performClick()
        waitFor { activity.isFinishing }
        val dream = NianStore.getInstance().queryAllDream().single { it.name == "novels" }
        assertEquals("book", dream.tags)
        assertTrue(dream.sExt2, dream.sExt2.contains("#112233"))
    }
}
