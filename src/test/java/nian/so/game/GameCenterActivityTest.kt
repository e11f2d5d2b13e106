/*
 * Drives the game centre through its UI. It joins the first game in the list, then checks the
 * results. The game screen must replace the list in the root container. A level picked from the
 * level sheet must show on the game. A timed round ended early must store a history step and open
 * the history sheet. Every test starts from joinFlip(), which relies on the first list row being
 * the flip game.
 */
package nian.so.game

import android.os.Environment
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Looper
import android.view.View
import android.widget.TextView
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.queryStepByType
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import androidx.recyclerview.widget.RecyclerView
import nian.so.game.flip.FlipLevelStore
import nian.so.game.flip.GameFlipFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import sa.nian.so.R
import nian.so.waitFor
import nian.so.waitChangingOnMainOnly

@RunWith(RobolectricTestRunner::class)
class GameCenterActivityTest {

    /**
     * Builds the game centre, joins the first listed game and runs the pending main-thread work,
     * so the game fragment is attached when this returns.
     */
    private fun joinFlip(): GameCenterActivity {
        val activity = Robolectric.buildActivity(GameCenterActivity::class.java).setupLoaded().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // A RecyclerView creates its child rows only during measure and layout, so without these
        // two calls getChildAt(0) would find no row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).findViewById<View>(R.id.join).performClick()
        // The fragment transaction started by the join click runs only when the main looper is
        // idled.
        ShadowLooper.idleMainLooper()
        return activity
    }

    @Test
    fun joiningTheFlipGameOpensItOverTheGameList() {
        val activity = joinFlip()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.rootView) is GameFlipFragment)
    }

    @Test
    fun pickingALevelFromTheLevelSheetShowsItOnTheGame() {
        val activity = joinFlip()
        val game = activity.supportFragmentManager.findFragmentById(R.id.rootView) as GameFlipFragment
        game.requireView().findViewById<View>(R.id.levelPickTitle).performClick()
        idleMain()
        val sheet = activity.supportFragmentManager.findFragmentByTag("FlipLevelBottomSheet")!!
        val rows = sheet.requireView().findViewById<RecyclerView>(R.id.sheetRecyclerView)
        try {
            // Row 1 of the level sheet is the "4-4" level, so picking it must change the game's
            // level label to "4-4".
            rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tagBg).performClick()
            idleMain()
            assertEquals("4-4", game.requireView().findViewById<TextView>(R.id.levelPick).text.toString())
        } finally {
            // The level selection lives in FlipLevelStore beyond this test. The finally block puts
            // the selection back on level 0 even when the assertion fails, so later tests start on
            // the default level.
            FlipLevelStore.queryLevels().forEach { it.selected = it.level == 0 }
        }
    }

    @Test
    fun endingATimedFlipGameStoresItsResultAndShowsTheHistory() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        val activity = joinFlip()
        val game = activity.supportFragmentManager.findFragmentById(R.id.rootView) as GameFlipFragment
        val start = game.requireView().findViewById<View>(R.id.start)
        // The first click starts the timer, and the second click below ends the round.
        start.performClick()
        // Real wall-clock time has to pass between the two clicks, or totalTime could be recorded
        // as 0.
        Thread.sleep(350)
        idleMain()
        start.performClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is GameHistoryBottomSheetFragment } }

        // A finished round is stored as exactly one step of type 703, with a GameHistory JSON as
        // its content.
        val saved = NianStore.getInstance().queryStepByType(703).single()
        val history = GsonHelper.instance.fromJson(saved.content, GameHistory::class.java)
        assertEquals(1, history.gameId)
        // The round was ended by the button, not by clearing the board, so it is recorded as not
        // finished.
        assertEquals(false, history.finish)
        assertTrue(history.totalTime > 0)
        assertTrue(activity.supportFragmentManager.fragments.any { it is GameHistoryBottomSheetFragment })

        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<GameHistoryBottomSheetFragment>().single()
        val chips = sheet.requireView().findViewById<RecyclerView>(R.id.levelRecyclerView)
        idleMain()
        // The level chips need a real layout before position 0 has a view holder to click.
        chips.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        chips.layout(0, 0, 1080, 1920)
        chips.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.parentLayout).performClick()
        val levels = (chips.adapter as GameHistoryLevelAdapter).data
        // Clicking the first chip marks that level as selected in the adapter's data, so the test
        // waits until the flag is set.
        waitChangingOnMainOnly({ levels.toList() }) { levels.getOrNull(0)?.selected == true }
    }
}
