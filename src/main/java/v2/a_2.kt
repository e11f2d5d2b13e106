/*
 * Supplies random values from the current thread's ThreadLocalRandom. c returns an int in [from,
 * until) and throws if from is not below until.
 */
package v2

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class a_2 : u2.a_2() {
    override fun c(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)

    override fun d(): Random = ThreadLocalRandom.current()
}
