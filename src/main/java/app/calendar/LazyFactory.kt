/*
 * Supplies values for Kotlin lazy delegates: kinds 0 to 2 give a fresh anti-aliased fill Paint,
 * and any other kind gives a new MenstruationRepository. Each call creates a new object, so an
 * instance is shared only through the lazy that holds it.
 */
package app.calendar

import android.graphics.Paint

class LazyFactory(private val kind: Int) : () -> Any {

    override fun invoke(): Any {
        return when (kind) {
            0, 1, 2 -> {
                val paint = Paint()
                paint.isAntiAlias = true
                paint.style = Paint.Style.FILL
                paint
            }

            4, 5 -> {
                MenstruationRepository()
            }

            else -> MenstruationRepository()
        }
    }

    companion object {
        @JvmField
        val PAINT_ONE = LazyFactory(0)
        @JvmField
        val PAINT_TWO = LazyFactory(1)
        @JvmField
        val PAINT_THREE = LazyFactory(2)
        @JvmField
        val REPOSITORY_ONE = LazyFactory(3)
        @JvmField
        val REPOSITORY_TWO = LazyFactory(4)
        @JvmField
        val REPOSITORY_THREE = LazyFactory(5)
    }

}
