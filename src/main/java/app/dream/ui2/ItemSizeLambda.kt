/*
 * Scales screen width to an item size with integer division: 1080 gives 1080 * 80 / 2400 = 36.
 */
package app.dream.ui2

class ItemSizeLambda(private val screenWidth: Int) : () -> Int {
    override fun invoke(): Int = screenWidth * 80 / 2400
}
