/*
 * Checks how the flip game's card store deals cards and when it reports the game as over.
 */
package nian.so.game.flip

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlipCardStoreTest {

    @Test
    fun dealsEveryPetTwiceAndEndsOnlyWhenAllCardsAreLocked() {
        val store = FlipCardStore()
        store.initData()
        val cards = store.queryCards()
        // The level's length sets how many cards are dealt, so a level of length 16 yields 16
        // cards.
        assertEquals(FlipLevelStore.currentLevel().length, cards.size)
        // Each picture lies on exactly two cards, so every card has a partner.
        cards.groupBy { it.backRes }.values.forEach { assertEquals(2, it.size) }

        assertFalse(store.checkOver())
        cards.dropLast(1).forEach { it.lock = true }
        // With every card but one locked, checkOver() must still return false.
        assertFalse(store.checkOver())
        cards.last().lock = true
        assertTrue(store.checkOver())
    }
}
