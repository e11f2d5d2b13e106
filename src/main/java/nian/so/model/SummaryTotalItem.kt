/*
 * Holds one flat set of counters spanning the fields of the SummaryItem subtypes, plus
 * lockDreamCount and newDreamCount. Every field defaults to zero, so SummaryTotalItem() gives an
 * empty total to add into.
 */
package nian.so.model

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class and its fields.
 */
@Keep
data class SummaryTotalItem(
        var stepCount: Int = 0,
        var contentCount: Int = 0,
        var imageCount: Int = 0,
        var audioCount: Int = 0,
        var videoCount: Int = 0,
        var todoCount: Int = 0,
        var doneCount: Int = 0,
        var moneyIntCount: Int = 0,
        var moneyOutCount: Int = 0,
        var checkCount: Int = 0,
        var checkOldCount: Int = 0,
        var clockCount: Int = 0,
        var lockDreamCount: Int = 0,
        var newDreamCount: Int = 0,
        var linkCount: Int = 0,
        var introspectLeft: Int = 0,
        var introspectRight: Int = 0
)
