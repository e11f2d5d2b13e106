/*
 * Shapes animation progress into one breath: the value rises from 0 to 1 along half a sine wave
 * over the first third of the input, then eases back to 0 over the remaining two thirds.
 */
package nian.so.view

import android.animation.TimeInterpolator
import kotlin.math.pow
import kotlin.math.sin

/**
 * 呼吸动画插值器
 */
class BreatheInterpolator : TimeInterpolator {
    /**
     * 一次呼吸的时长
     */
    private val period = 6f

    /**
     * 一次呼吸中两个阶段所占的比例大小
     */
    private val breatheIntro = 1f / 3f
    private val breatheOutro = 1f - breatheIntro

    /**
     * 各阶段开始的时间
     */
    private val introOffset = 0f
    /**
     * With period 6 this is 2, the point where the rising phase ends and the falling phase begins.
     */
    private val outroOffset = (1f - breatheOutro) * period
    override fun getInterpolation(input: Float): Float {
        val timePeriod = input * period
        return when {
            timePeriod >= introOffset && timePeriod < outroOffset -> {
                // 橙色块正在显示
                (0.5 + 0.5 * sin((3.1416f / (breatheIntro * period)).toDouble() * (timePeriod - breatheIntro * period / 2 - introOffset))).toFloat()
            }
            // Here the sine argument is π/4·(t−8), giving 1 at t=2 and 0 at t=6; squaring keeps
            // the fall below the plain sine curve, and input 1.0 lands in else and returns 0.
            timePeriod >= outroOffset && timePeriod < period -> {
                //橙色块消失阶段
                (0.5 + 0.5 * sin((3.1416f / (breatheOutro * period)).toDouble() * (timePeriod - (3f - breatheIntro) * period / 2 - introOffset))).pow(2.0).toFloat()
            }
            else -> 0f
        }
    }
}
