/*
 * Maps animation progress to a breathing curve: a sine rise from 0 to 1 over the first third of
 * the input, then a squared sine fall from 1 back to 0 over the last two thirds.
 */
package nian.so.setting

import android.animation.TimeInterpolator
import kotlin.math.pow
import kotlin.math.sin

/**
 * 呼吸效果，上下浮动
 */
class BreatheInterpolator : TimeInterpolator {

    override fun getInterpolation(input: Float): Float {
        val factor = 3 * 2f
        val x = input * factor
        // 计算相位差系数phi ，不同的phi，会产生不同的图形效果
        val phi = 0.33333334f
        if (x >= 0 && x < (1 - (1 - phi)) * factor) {
            val t = factor * phi
            return (sin((3.1416f / t).toDouble() * (x - t / 2 - 0f)) * 0.5 + 0.5).toFloat()
        } else if (x >= (1 - (1 - phi)) * factor && x < 6) {
            val rest = 1 - phi
            return (sin((3.1416f / (rest * factor)).toDouble() * (x - (3 - phi) * factor / 2 - 0f)) * 0.5 + 0.5)
                .pow(2.0).toFloat()
        }
        // Input 1 gives x = 6, which lands here and returns 0, where the fall ends; negative input
        // also returns 0.
        return 0.0f
    }
}
