package nian.so.calendar

import androidx.annotation.Keep

//type = 0 ,画点
//type = 1 ,画条
@Keep
data class BarItem(
    var type: Int = 0,
    var color: Int = 0,
    var timeStart: Long = 0,
    var timeEnd: Long = 0,
    var positionStart: Float = 0f,
    var positionEnd: Float = 0f
)
