/*
 * Helpers for image and step data. They classify a stored image name by its prefix, read image
 * bounds, phrase a day difference and an audio duration, and turn a search string into a literal,
 * case-insensitive regex. They also extract picked images from a picker result Intent. A single
 * pick arrives in data and a multiple pick in clipData. queryAllImage and queryImage pass each Uri
 * through convertToFile and keep only those that resolve to a File.
 */
package nian.so.helper

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import android.view.View
import app.util2.AppLogHelper
import java.util.regex.Pattern
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

fun String.getImageSourceSize(): IntArray {
    val re = IntArray(2)
    val opts = BitmapFactory.Options()
    // With inJustDecodeBounds set, decodeFile reads only the header and fills outWidth and
    // outHeight without allocating pixels. The result is [width, height].
    opts.inJustDecodeBounds = true
    opts.inSampleSize = 1
    BitmapFactory.decodeFile(this, opts)
    re[0] = opts.outWidth
    re[1] = opts.outHeight
    return re
}

/**
 * Prefixes are tested from most to least specific, so the order matters. For example,
 * "stepCamera_1.jpg" matches "stepCamera" and returns 8 before the plain "step" test could return
 * 1. Likewise "dreambg" comes before "dream", and "card_month" and "card_year" come before
 * "card_". Any name matching no prefix gives 7.
 */
fun String.getImageType(): Int {
    if (this.startsWith("stepCameraRaw")) {
        return 9
    }
    if (this.startsWith("stepCamera")) {
        return 8
    }
    if (this.startsWith("step")) {
        return 1
    }
    if (this.startsWith("dreambg")) {
        return 3
    }
    if (this.startsWith("dream")) {
        return 2
    }
    if (this.startsWith("share")) {
        return 4
    }
    if (this.startsWith("card_month")) {
        return 5
    }
    if (this.startsWith("card_year")) {
        return 10
    }
    if (this.startsWith("card_")) {
        return 11
    }
    if (this.startsWith("mdimg_")) {
        return 22
    }
    if (this.startsWith("head")) {
        return 6
    }
    if (this.startsWith("cc_day_bg_")) {
        return 18
    }
    if (this.startsWith("cc_night_bg_")) {
        return 19
    }
    if (this.startsWith("money_")) {
        return 20
    }
    if (this.startsWith("countdown_")) {
        return 21
    }
    return 7
}

/**
 * Expects "year-month-day" parts split on '-'. A missing part or a non-numeric part throws. As a
 * side effect it shows one of the two views and hides the other.
 */
fun String.getDayDiffString(before: View, after: View): String {
    val msgs = this.split("-")
    val start = LocalDate.of(msgs[0].toInt(), msgs[1].toInt(), msgs[2].toInt())
    val now = LocalDate.now()
    var days: String
    // A start date equal to today is not "after", so it takes the countdown branch with 0 days.
    if (now.isAfter(start)) {
        before.visibility = View.GONE
        after.visibility = View.VISIBLE
        days = "已过去 ${ChronoUnit.DAYS.between(start, now)} 天"
    } else {
        before.visibility = View.VISIBLE
        after.visibility = View.GONE
        days = "倒计时 ${ChronoUnit.DAYS.between(now, start)} 天"
    }
    return days
}

/**
 * The input is milliseconds as a decimal string. Example: "3725000" gives 3725 s, which is hour 1,
 * minute 2, second 5, giving "01:02:05". "65000" gives "01:05": the hour field is omitted when it
 * is zero, while minutes and seconds always print as two digits.
 */
fun String.getAudioTime() : String {
    val time: Int = this.toInt() / 1000

    val hour = time / 3600
    val minute = (time - hour * 3600) / 60
    val second = time - hour * 3600 - minute * 60


    val s = StringBuilder()
    if (hour > 9) {
        s.append("$hour:")
    } else if (hour > 0) {
        s.append("0$hour:")
    } else {
        s.append("")
    }
    if (minute > 9) {
        s.append("$minute:")
    } else if (minute > 0) {
        s.append("0$minute:")
    } else {
        s.append("00:")
    }

    if (second > 9) {
        s.append("$second")
    } else if (second > 0) {
        s.append("0$second")
    } else {
        s.append("00")
    }


    return s.toString()
}

/**
 * A non-empty video path wins over an audio path (201 before 301); with neither, the result is 0.
 */
fun getStepType(content: String, images: ArrayList<String>?,videoPath: String,audioPath : String): Int {
    if(TextUtils.isEmpty(videoPath).not()){
        return 201
    }
    if(TextUtils.isEmpty(audioPath).not()){
        return 301
    }
    return 0
}

fun String.getThisPattern(): Pattern{
    // Backslash is escaped first, so the backslashes added by the later replacements are not
    // doubled again. Each regex metacharacter then matches itself: "a.b" becomes "a\.b", which
    // matches only the literal text, in any case.
    val findKey = this.replace("\\","\\\\")
        .replace("+","\\+")
        .replace("(","\\(")
        .replace(")","\\)")
        .replace("*","\\*")
        .replace("|","\\|")
        .replace("\$","\\\$")
        .replace(".","\\.")
        .replace("[","\\[")
        .replace("]","\\]")
        .replace("?","\\?")
        .replace("^","\\^")
        .replace("{","\\{")
        .replace("}","\\}")

    return Pattern.compile(findKey,Pattern.CASE_INSENSITIVE)

}

fun queryAllImage(intent: Intent?): ArrayList<String> {
    val images = ArrayList<String>()

    if (intent == null) {
        return images
    }

    // With no clipData, the single result must be in data; the !! throws if that is also null.
    if (intent.clipData == null) {
        val uri: Uri = intent.data!!
        val file = uri.convertToFile(AppLogHelper.getApp())
        file?.let { images.add(it.absolutePath) }
    } else {
        val itemCount = intent.clipData!!.itemCount
        if (itemCount > 0) {
            for (i in 0 until itemCount) {
                val uri: Uri = intent.clipData!!.getItemAt(i).uri!!
                val file = uri.convertToFile(AppLogHelper.getApp())
                file?.let { images.add(it.absolutePath) }
            }
        }
    }

    return images
}

fun queryImage(intent: Intent?, count: Int = 1): ArrayList<String> {
    val images = ArrayList<String>()

    if (intent == null) {
        return images
    }

    if (intent.clipData == null) {
        val uri: Uri = intent.data!!
        val file = uri.convertToFile(AppLogHelper.getApp())
        file?.let { images.add(it.absolutePath) }
    } else {
        // Reads the first count clip items without comparing count to itemCount.
        for (i in 0 until count) {
            val uri: Uri = intent.clipData!!.getItemAt(i).uri!!
            val file = uri.convertToFile(AppLogHelper.getApp())
            file?.let { images.add(it.absolutePath) }
        }
    }

    return images
}

/**
 * The picked images as Uris, without copying them to files: a single pick from data, a multiple
 * pick from clipData.
 */
fun Intent.queryImageUri(): ArrayList<Uri> {
    val uris = ArrayList<Uri>()
    val clip = clipData
    if (clip == null) {
        data?.let { uris.add(it) }
    } else {
        for (i in 0 until clip.itemCount) {
            clip.getItemAt(i).uri?.let { uris.add(it) }
        }
    }
    return uris
}
