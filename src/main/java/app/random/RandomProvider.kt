/*
 * Serves getRandom by casting the value held in randoms to Random.
 */
package app.random

import java.util.Random

class RandomProvider: RandomSource() {
    val randoms = F3.b_2(1)

    override fun getRandom(): Random {
        return randoms.get() as Random
    }
}
