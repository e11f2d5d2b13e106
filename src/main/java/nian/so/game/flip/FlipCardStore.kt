/*
 * Builds the deck for the current FlipLevel by choosing pet resources, doubling and shuffling them
 * into pairs, and placing one on each card's back. initData must run before queryCards returns any
 * cards, and checkOver reports when every card is locked.
 */
package nian.so.game.flip

import java.util.Collections

import nian.so.random.PetPlankton

class FlipCardStore {
    private val data = mutableListOf<FlipCard>()
    private val petRes = PetPlankton.pets

    fun queryCards() = data

    fun initData() {
        val level = FlipLevelStore.currentLevel()
        data.clear()
        // One token per pair, for example a 4x4 level of length 16 needs 8 pets.
        val token = level.length / 2
        val sampleToken: MutableList<Int>
        if (token > 15) {
            sampleToken = mutableListOf()
            Collections.shuffle(petRes)
            // Holds the last token - 15 shuffled pets followed by all pets, so some pets make more
            // than one pair.
            sampleToken.addAll(petRes.takeLast(token - 15))
            sampleToken.addAll(petRes)
        } else {
            Collections.shuffle(petRes)
            sampleToken = petRes.takeLast(token).toMutableList()
        }

        val cards = makePets(sampleToken)
        for (i in 0 until level.length) {
            val ct = System.currentTimeMillis()
            val card = FlipCard(i, isFlipped = false, backRes = cards[i], touchTime = ct)
            data.add(card)
        }
    }

    private fun makePets(pets: List<Int>): List<Int> {
        val doublePets = mutableListOf<Int>()
        doublePets.addAll(pets)
        doublePets.addAll(pets)
        Collections.shuffle(doublePets)
        return doublePets
    }

    /**
     * True only when every card is locked; an empty deck also counts as over.
     */
    fun checkOver(): Boolean {
        return data.all {
            it.lock
        }
    }
}
