/*
 * Mutable holder for per-kind counts (steps, images, video, audio, replies, reviews, progress)
 * alongside a list of dates.
 */
package nian.so.helper

import androidx.annotation.Keep
import java.util.ArrayList
import org.threeten.bp.LocalDate

@Keep
data class ReviewSum(
    var steps: Int,
    var images: Int,
    var video: Int,
    var audio: Int,
    var reply: Int,
    var review: Int,
    var progress: Int,
    var dates: ArrayList<LocalDate>
) {

}
