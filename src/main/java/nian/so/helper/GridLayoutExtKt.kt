/*
 * Maps a touch point inside a GridLayout to a cell index, with one function for each item count
 * from 2 to 12. Two or three items use a single row split by width only. Four or more items use
 * three columns, with 2, 3 or 4 rows depending on the count. Any index past the last item is
 * clamped to the last index.
 */
@file:JvmName("GridLayoutExtKt")

package nian.so.helper

import androidx.gridlayout.widget.GridLayout
import kotlin.math.floor

/**
 * 计算当前的坐标是在哪个 index 上
 */
fun GridLayout.calculateNewIndexWith2(x: Float, y: Float): Int =
    when {
        // y is ignored: the left half of the width gives 0 and the rest gives 1.
        x < width / 2 -> 0
        else -> 1
    }

fun GridLayout.calculateNewIndexWith3(x: Float, y: Float): Int =
    when {
        x < width / 3 -> 0
        // width is an Int, so width / 3 * 2 is integer math; for example, width 100 gives 66.
        x < width / 3 * 2 -> 1
        else -> 2
    }

fun GridLayout.calculateNewIndexWith4(x: Float, y: Float): Int {
    // The index is column plus row times three, and width / 3 truncates. For example, width 300,
    // height 200, x 250 and y 150 give column 2 and row 1, so index 5, which is clamped to 3.
    var index = (x / (width / 3)).toInt() + floor((y / (height / 2))).toInt() * 3
    return when {
        index >= 4 -> 3
        else -> index
    }
}

fun GridLayout.calculateNewIndexWith5(x: Float, y: Float): Int {
    var index = (x / (width / 3)).toInt() + floor((y / (height / 2))).toInt() * 3
    return when {
        index >= 5 -> 4
        else -> index
    }
}

fun GridLayout.calculateNewIndexWith6(x: Float, y: Float): Int {
    var index = (x / (width / 3)).toInt() + floor((y / (height / 2))).toInt() * 3
    return when {
        index >= 6 -> 5
        else -> index
    }
}

fun GridLayout.calculateNewIndexWith7(x: Float, y: Float): Int {
    // From seven items on, the height is split into three rows.
    var index = (x / (width / 3)).toInt() + floor((y / (height / 3))).toInt() * 3
    return when {
        index >= 7 -> 6
        else -> index
    }
}

fun GridLayout.calculateNewIndexWith8(x: Float, y: Float): Int {
    var index = (x / (width / 3)).toInt() + floor((y / (height / 3))).toInt() * 3
    return when {
        index >= 8 -> 7
        else -> index
    }
}

fun GridLayout.calculateNewIndexWith9(x: Float, y: Float): Int {
    var index = (x / (width / 3)).toInt() + floor((y / (height / 3))).toInt() * 3
    return when {
        index >= 9 -> 8
        else -> index
    }
}

fun GridLayout.calculateNewIndexWith10(x: Float, y: Float): Int {
    // From ten items on, the height is split into four rows.
    var index = (x / (width / 3)).toInt() + floor((y / (height / 4))).toInt() * 3
    return when {
        index >= 10 -> 9
        else -> index
    }
}

fun GridLayout.calculateNewIndexWith11(x: Float, y: Float): Int {
    var index = (x / (width / 3)).toInt() + floor((y / (height / 4))).toInt() * 3
    return when {
        index >= 11 -> 10
        else -> index
    }
}

fun GridLayout.calculateNewIndexWith12(x: Float, y: Float): Int {
    var index = (x / (width / 3)).toInt() + floor((y / (height / 4))).toInt() * 3
    return when {
        index >= 12 -> 11
        else -> index
    }
}
