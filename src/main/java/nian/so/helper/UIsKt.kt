/*
 * Gathers top-level and extension helpers for the UI layer. They cover view visibility, keyboard
 * and window flags, scale and slide animations, keyword highlighting, and duration, money and
 * color formatting. They also capture, scale, round and save bitmaps. Most helpers act only on
 * their receiver; the shared pieces are the DecimalFormat values df and df2, the zero constant,
 * and the application reached through AppLogHelper.getApp() for resources and the content
 * resolver. Bitmap helpers chain: getShortcutBitmap runs centerSquareScaleBitmap and then
 * toRoundCorner, and the scroll-view captures draw into a new bitmap before shrinking it with
 * small.
 */
package nian.so.helper

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.MediaStore.Images
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import app.util2.AppLogHelper
import com.bumptech.glide.Glide
import nian.so.view.StepCardAdapterHelper
import com.bumptech.glide.request.FutureTarget
import drawables.DrawableLoader
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import logging.LoggerHolder
import nian.so.R
import nian.so.clock.StepClockContent
import nian.so.habit.DreamMenu
import nian.so.habit.StepHabitContent
import nian.so.link.StepLinkItem
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.money.StepMoneyContent
import photo.LatestPhoto
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

const val Duration = 320L

/**
 * Adds a vertical divider drawn with R.drawable.divider; the loaded drawable is asserted non-null.
 * Each call adds another decoration, so calling it twice on one list draws every divider twice.
 */
fun RecyclerView.useDivide() {
    val divide = DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL)
    val splitDivider = DrawableLoader.getDrawable(this.context, R.drawable.divider)
    divide.setDrawable(splitDivider!!)
    this.addItemDecoration(divide)
}

/**
 * Null views are ignored; false maps to GONE rather than INVISIBLE, so the view also gives up its
 * layout space.
 */
fun changeViewState(b: Boolean, v: View?) {
    if (v == null) return
    if (b) {
        v.visibility = View.VISIBLE
    } else {
        v.visibility = View.GONE
    }
}

/**
 * Accepts exactly what Color.parseColor accepts, such as "#RRGGBB", "#AARRGGBB" or a named color
 * like "red"; anything else makes parseColor throw IllegalArgumentException and the result stays
 * false.
 */
fun String.checkColor(): Boolean {
    var result = false
    try {
        Color.parseColor(this)
        result = true
    } catch (e: IllegalArgumentException) {
        // not a parsable color string
    }
    return result
}

/**
 * Step type 11 gets strike-through text. Every other type resets the flags to anti-alias only,
 * which matters when a TextView is reused for another step, since the strike-through would
 * otherwise stay.
 */
fun TextView.checkType11(step: Step) {
    if (step.type == 11) {
        this.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
    } else {
        this.paint.flags = Paint.ANTI_ALIAS_FLAG
    }
}

/**
 * Grows the view from zero to full size on both axes over 300 ms with an ease-out curve; its
 * visibility is not changed, so it must already be visible for the growth to show.
 */
fun View.dreamAnimatorIn() {
    val scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0f, 1f).setDuration(300L)
    val scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0f, 1f).setDuration(300L)
    AnimatorSet().apply {
        playTogether(scaleX, scaleY)
        interpolator = FastOutSlowInInterpolator()
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // visibility is only read here, nothing is changed
                this@dreamAnimatorIn.visibility
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }.start()
}

/**
 * Mirror of dreamAnimatorIn, shrinking from full size to zero in 300 ms; afterwards the view stays
 * at scale 0 with its visibility unchanged, so only another dreamAnimatorIn brings it back.
 */
fun View.dreamAnimatorOut() {
    val scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0f).setDuration(300L)
    val scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0f).setDuration(300L)
    AnimatorSet().apply {
        playTogether(scaleX, scaleY)
        interpolator = FastOutSlowInInterpolator()
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // visibility is only read here, nothing is changed
                this@dreamAnimatorOut.visibility
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }.start()
}

/**
 * The creation day comes from createTime through timeToLocalDate1000 and is formatted with
 * dfYYYY_MM_DD, and then placed in a fixed message together with the dream id.
 */
fun dreamDeleteMessage(dream: Dream): String {
    val createDay = timeToLocalDate1000(dream.createTime).format(dfYYYY_MM_DD)
    return "再见了，记本 #${dream.id}\n创建于:$createDay\n\n删除后建议重启 App 以刷新完整数据。"
}

/**
 * Touch-mode focusability is set before requestFocus so the request can succeed on touch devices,
 * and focus comes before showSoftInput because the input method opens only for a focused view.
 */
fun View.showKeyboard() {
    val imm = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    this.isFocusableInTouchMode = true
    this.requestFocus()
    imm.showSoftInput(this, 0)
}

/**
 * Hiding goes through the window token, so any view attached to the same window can close the
 * keyboard; focus stays unless clearFocus is true.
 */
fun View.hideKeyboard(clearFocus: Boolean = false) {
    val imm = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(this.windowToken, 0)
    if (clearFocus) {
        this.clearFocus()
    }
}

/**
 * attachToRoot is false: the parent supplies layout params, but the view comes back unattached, as
 * RecyclerView view holders require.
 */
fun ViewGroup.inflateLayoutRes(@LayoutRes layoutRes: Int): View =
    LayoutInflater.from(this.context).inflate(layoutRes, this, false)

/**
 * Only adds flags; passing false leaves a flag that is already set in place instead of clearing
 * it.
 */
fun Activity.translucent(statusTranslucent: Boolean = true, navigationBarTranslucent: Boolean = true) {
    if (statusTranslucent) {
        this.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
    if (navigationBarTranslucent) {
        this.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }
}

/**
 * Divides both sides by k, so k = 2 turns 1440x2560 into 720x1280; a recycled bitmap gives null
 * instead of reaching createBitmap.
 */
fun Bitmap.small(k: Float): Bitmap? {
    if (this.isRecycled) {
        return null
    }
    val matrix = Matrix()
    matrix.postScale(1 / k, 1 / k)
    return Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, true)
}

/**
 * Height is the sum of the children's heights, so content scrolled out of sight is captured too,
 * while the width is the scroll view's own. Above 5000 px tall, RGB_565 is used, with two bytes
 * per pixel instead of four, which halves memory but drops alpha.
 */
fun ScrollView.getCardBitmap(isOrigin: Boolean = false): Bitmap? {
    if (this.width == 0 || this.height == 0) return null
    var totalHeight = 0
    for (index in 0 until this.childCount) {
        totalHeight += this.getChildAt(index).height
    }
    val totalWidth = this.width
    var bitmap: Bitmap? = if (totalHeight > 5000) {
        Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.RGB_565)
    } else {
        Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888)
    }
    this.draw(Canvas(bitmap!!))
    // Unless isOrigin is set, widths over 720 are brought down to 720: a 1080 px wide capture gets
    // scale 1.5, and its height shrinks by the same factor.
    if (totalWidth > 720 && !isOrigin) {
        val scale = totalWidth / 720f
        try {
            // If shrinking throws, the assignment never happens and the full-size capture is
            // returned.
            bitmap = bitmap.small(scale)
        } catch (e: Exception) {
            e.printStackTrace()
            LoggerHolder.logger.logError()
        }
    }
    return bitmap
}

/**
 * Horizontal counterpart: width is the sum of the children's widths and height is the view's own.
 * The RGB_565 switch applies above 5000 px wide, and heights over 1080 are scaled down, so a 2160
 * px tall capture gets scale 2 and both sides are halved.
 */
fun HorizontalScrollView.getCardBitmap(): Bitmap? {
    if (this.width == 0 || this.height == 0) return null
    val totalHeight = this.height
    var totalWidth = 0
    for (index in 0 until this.childCount) {
        totalWidth += this.getChildAt(index).width
    }
    var bitmap: Bitmap? = if (totalWidth > 5000) {
        Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.RGB_565)
    } else {
        Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888)
    }
    this.draw(Canvas(bitmap!!))
    if (totalHeight > 1080) {
        val scale = totalHeight / 1080f
        try {
            bitmap = bitmap.small(scale)
        } catch (e: Exception) {
            e.printStackTrace()
            LoggerHolder.logger.logError()
        }
    }
    return bitmap
}

fun View.toolbarScrollDown() {
    // Starts one full height above the resting place and ends at translationY 0; a view not yet
    // measured has height 0 and does not move.
    ObjectAnimator.ofFloat(this, "translationY", -this.height.toFloat(), 0f).setDuration(300L).apply {
        this.interpolator = FastOutSlowInInterpolator()
    }.start()
}

fun View.toolbarScrollUp() {
    // Leaves the view shifted up by its own height; toolbarScrollDown puts translationY back to 0.
    ObjectAnimator.ofFloat(this, "translationY", 0f, -this.height.toFloat()).setDuration(300L).apply {
        this.interpolator = FastOutSlowInInterpolator()
    }.start()
}

/**
 * Highlights every match of every pattern in the given content. Matches from different patterns
 * may overlap, and each gets its own span.
 */
fun TextView.showWithKeyword(p: List<Pattern>, content: String, color: Int) {
    val spannableString = SpannableString(content)
    for (pattern in p) {
        val matcher = pattern.matcher(spannableString)
        while (matcher.find()) {
            val startIndex = matcher.start()
            val endIndex = matcher.end()
            // SPAN_INCLUSIVE_EXCLUSIVE only matters if text is later inserted at a span edge, and
            // this SpannableString is not edited after highlighting.
            spannableString.setSpan(
                    BackgroundColorSpan(color),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }
    this.text = spannableString
}

fun TextView.showWithKeyword(p: List<Pattern>, step: Step, color: Int) {
    // For the listed step types, the text already shown in the view is highlighted instead of
    // step.content, so the view must have been filled first, for example by showStepContent.
    val spannableString = when (step.type) {
        401, 501, 408, 711, 701, 712, 102 -> {
            SpannableString(this.text.toString())
        }
        else -> {
            SpannableString(step.content)
        }
    }

    for (pattern in p) {
        val matcher = pattern.matcher(spannableString)
        while (matcher.find()) {
            val startIndex = matcher.start()
            val endIndex = matcher.end()
            spannableString.setSpan(
                    BackgroundColorSpan(color),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }
    this.text = spannableString
}

fun TextView.showStepContent(big: StepWithDream) {
    // Types 401, 408, 501 and 701 render the step's parsed data; a failed cast gives null, which
    // is passed on to StepCardAdapterHelper or becomes an empty string for 408. Every other type
    // shows step.content as it is.
    when (big.step.type) {
        401 -> this.text = StepCardAdapterHelper.getMoneyItem(big.data as? StepMoneyContent)
        408 -> this.text = (big.data as? StepLinkItem)?.content ?: ""
        501 -> this.text = StepCardAdapterHelper.getHabitItem(big.data as? StepHabitContent)
        701 -> this.text = StepCardAdapterHelper.getClockItem(big.data as? StepClockContent)
        else -> this.text = big.step.content
    }
}

fun TextView.setSelectedTextSize(size: Float) {
    // The size is read as sp, so it follows the user's font scale setting.
    this.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
}

fun TextView.setSelectedTextSize(size: Int) = setSelectedTextSize(size.toFloat())

fun TextView.setSelectedTextSize2(size: Float, paddingTop: Int) {
    this.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    // Zeroes the left, right and bottom padding, overwriting any padding set in the layout.
    this.setPadding(0, paddingTop, 0, 0)
}

fun TextView.setSelectedTextSpace(multiplier: Float) {
    // Spacing becomes multiplier times the normal line height with no fixed extra amount; 1.5
    // gives one and a half line spacing.
    this.setLineSpacing(0f, multiplier)
}

private const val secondOfDay = 60 * 60 * 24L
private const val secondOfHour = 60 * 60L
private const val secondOfMin = 60L
/**
 * Splits a second count into day, hour, minute and second parts, each followed by a space.
 * Thresholds are strictly greater-than, so exactly 86400 gives "24" hours, exactly 3600 gives 60
 * minutes, and exactly 60 gives 60 seconds. Once days appear, hours are always shown: 86401 yields
 * 1 day, 0 hours and 1 second, with no minute part.
 */
fun getDiffString(second: Long): String {
    var diff = second
    var result = ""
    // Zero is shown as one second.
    if (diff == 0L) return "1 秒"
    var day = 0L
    if (diff > secondOfDay) {
        day = diff / secondOfDay
        diff = diff - day * secondOfDay
        result += "$day 天 "
    }
    var hour = 0L
    if (day > 0 || diff > secondOfHour) {
        hour = diff / secondOfHour
        diff = diff - hour * secondOfHour
        result += "$hour 时 "
    }
    var minute = 0L
    if (diff > secondOfMin) {
        minute = diff / secondOfMin
        diff = diff - minute * secondOfMin
        result += "$minute 分 "
    }
    var secondI = 0L
    if (diff > 0) {
        secondI = diff
        result += "$secondI 秒 "
    }
    // Only negative input reaches the empty string, since zero returned early and any positive
    // value sets at least one part.
    if (day > 0 || hour > 0 || minute > 0 || secondI > 0) {
        return result
    }
    return ""
}


/**
 * df always prints two decimals and df2 none; both round half-even, DecimalFormat's default, so
 * 2.345 becomes "2.34" under df.
 */
val df = DecimalFormat("0.00")
val df2 = DecimalFormat("0")
val zero: BigDecimal = BigDecimal.ZERO
/**
 * Whole amounts lose their decimals: 12 becomes "12.00" and then "12", while 12.5 stays "12.50".
 */
fun BigDecimal.showBy(decimalFormat: DecimalFormat = df): String {
    return decimalFormat.format(this).replace(".00", "")
}

fun BigDecimal.showByPrefix(decimalFormat: DecimalFormat = df, prefix: String): String {
    return "$prefix${decimalFormat.format(this).replace(".00", "")}"
}

fun BigDecimal.showByAutoPrefix(decimalFormat: DecimalFormat = df): String {
    // The comparison uses compareTo, so 0.00 counts as zero whatever its scale. For example, 5
    // gives "+5", 0 gives "0", and -3.5 gives "-3.50", whose minus comes from the format itself.
    return if (this > zero) {
        this.showByPrefix(decimalFormat, prefix = "+")
    } else {
        this.showByPrefix(decimalFormat, prefix = "")
    }
}

/**
 * Reads only the first clip item's text. A missing service or clip returns null silently, while an
 * item with no text or empty text shows a toast and then returns null.
 */
fun Context.getClipContent(): String? {
    val cm = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            ?: return null
    val clip = cm.primaryClip ?: return null
    val item = clip.getItemAt(0)
    return if (item == null || item.text == null || item.text.toString().isEmpty()) {
        AppLogHelper.showToast(0, "剪切板上没内容")
        null
    } else {
        item.text.toString()
    }
}

/**
 * Converts dp to pixels at the given density and truncates toward zero, so 3 dp at density 2.75
 * gives 8.25, then 8.
 */
@Suppress("DEPRECATION")
fun Int.toPixel(resources: Resources) = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        resources.displayMetrics
).toInt()

/**
 * Here the receiver is a dimen resource id, not a number. getDimensionPixelSize reads it from the
 * application's resources and rounds to whole pixels, keeping any nonzero size at least 1.
 */
fun Int.toPixel() = AppLogHelper.getApp().resources.getDimensionPixelSize(this)
fun Int.toPixelF() = this.toPixel().toFloat()

// The same conversions in the call form that views use: toPixel(R.dimen.x), toPixelF(R.dimen.x),
// and toPixel(dp, resources), which gives the dp value in pixels as a Float.
@JvmName("toPixelOfRes")
fun toPixel(res: Int) = res.toPixel()
@JvmName("toPixelFOfRes")
fun toPixelF(res: Int) = res.toPixelF()
@JvmName("toPixelOfDp")
fun toPixel(dp: Int, resources: Resources) = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        resources.displayMetrics
)


/**
 * Throws IllegalArgumentException for strings parseColor rejects; checkColor can test the input
 * first when it may be malformed.
 */
fun String.getStrColor() = Color.parseColor(this)

/** The same, for callers that pass the string as an argument. */
@JvmName("parseStrColor")
fun getStrColor(color: String) = color.getStrColor()

@get:JvmName("strColorOf")
val String.strColor get() = getStrColor()
@JvmName("todoGroupOfExpand") fun Dream?.getTodoGroupOfExpand(): Boolean = getTodoGroupOfExpand(this)

/**
 * sExt2 holds a DreamMenu as JSON, sometimes as a quoted JSON string. A leading quote triggers
 * unquoting: each backslash-quote becomes a plain quote, and the first and last characters are
 * dropped. The group counts as expanded only when expand equals 1; null or empty sExt2 gives
 * false.
 */
fun getTodoGroupOfExpand(dream: Dream?): Boolean {
    if (dream == null || dream.sExt2 == null || TextUtils.isEmpty(dream.sExt2)) return false
    val replaceStr = if (dream.sExt2.startsWith("\"")) {
        dream.sExt2.replace("\\\"", "\"").substring(1, dream.sExt2.replace("\\\"", "\"").length - 1)
    } else {
        dream.sExt2
    }
    val menu = GsonHelper.getInstance().fromJson(replaceStr, DreamMenu::class.java)
    return menu.expand == 1
}

/**
 * Falls back to DreamMenu(-1, empty list, empty list, 0) when the dream or sExt2 is missing or
 * when parsing throws. Unlike getTodoGroupOfExpand, the text is parsed as it is, without
 * unquoting.
 */
fun getTodoDreamMenu(dream: Dream?): DreamMenu {
    if (dream != null && dream.sExt2 != null && !TextUtils.isEmpty(dream.sExt2)) {
        val menu: DreamMenu? = try {
            GsonHelper.getInstance().fromJson(dream.sExt2, DreamMenu::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            DreamMenu(-1, ArrayList(), ArrayList(), 0)
        }
        return menu!!
    }
    return DreamMenu(-1, ArrayList(), ArrayList(), 0)
}

/**
 * Counts characters left after removing every \s match (spaces, tabs, line breaks), so "a b"
 * followed by a newline and "c" gives 3. The length is in UTF-16 units, so an emoji outside the
 * basic plane counts as 2.
 */
fun String.getContextLength(): Int {
    val p: Pattern = Pattern.compile("\\s")
    val m: Matcher = p.matcher(this)
    val result: String = m.replaceAll("")
    return result.length
}

@JvmName("contextLengthOf")
fun getContextLength(content: String) = content.getContextLength()

fun Context.shakeBody(milliseconds: Long = 50) {
    // API 26 and later use a one-shot VibrationEffect at the default amplitude, and older versions
    // use the deprecated millisecond call; both vibrate for the given time, 50 ms by default.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val vibrator = this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        val vibrator = this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(milliseconds)
    }
}

fun tabletScreen(): Boolean {
    val displayMetrics = AppLogHelper.getApp().resources.displayMetrics
    // Converts the current width from pixels to dp, and 720 dp or more counts as a tablet; for
    // example, 1600 px at density 2 is 800 dp. The width is read for the current orientation.
    return displayMetrics.widthPixels / displayMetrics.density >= 720f
}

/**
 * Masks off the alpha byte and prints six uppercase hex digits, so a color with channels 33, 66
 * and CC gives "#3366CC" whatever its alpha.
 */
fun Int.toColorHex(): String = String.format("#%06X", this and 0xffffff)

/**
 * Copies the bitmap into a new ARGB_8888 bitmap clipped to a rounded rectangle of the given
 * radius, leaving the corners transparent; the input bitmap is not modified or recycled.
 */
fun getRoundCornerBitmap(bitmap: Bitmap?, pixels: Float): Bitmap? {
    if (bitmap == null) return null
    val newBM = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
    val cv = Canvas(newBM)
    val path = Path()
    val rect = RectF(0.0f, 0.0f, bitmap.width.toFloat(), bitmap.height.toFloat())
    path.addRoundRect(rect, pixels, pixels, Path.Direction.CW)
    cv.clipPath(path)
    cv.drawBitmap(bitmap, 0.0f, 0.0f, Paint())
    return newBM
}

@Throws(FileNotFoundException::class, IOException::class)
fun Context.getThumbnail(mUri: Uri?, pixel: Int): Bitmap? {
    if (mUri == null) return null
    val app = AppLogHelper.getApp()
    // FutureTarget.get blocks until Glide has decoded the image, and Glide rejects this wait on
    // the main thread, so callers must run it in the background.
    val futureTarget: FutureTarget<Bitmap> = Glide.with(app)
        .asBitmap()
        .load(mUri)
        .submit()
    // The rounding radius is the home card corner dimen, converted to pixels.
    return getRoundCornerBitmap(futureTarget.get(), R.dimen.home_card_corner.toPixelF())
}

private fun getPowerOfTwoForSampleRatio(ratio: Double): Int {
    val k = Integer.highestOneBit(Math.floor(ratio).toInt())
    return if (k == 0) 1 else k
}

private fun getScreenshotsPath(): String {
    val path = "${Environment.getExternalStorageDirectory()}/DCIM/Screenshots"
    // DCIM/Screenshots is used when it exists; otherwise the Pictures/Screenshots path is returned
    // without checking it.
    return if (!File(path).exists()) {
        "${Environment.getExternalStorageDirectory()}/Pictures/Screenshots"
    } else {
        path
    }
}

/**
 * The id is the decimal string of the lowercased path's hashCode, and the queries below compare it
 * with BUCKET_ID.
 */
private fun getBucketId(path: String) = path.lowercase(Locale.getDefault()).hashCode().toString()

@get:SuppressLint("Range")
val latestPhoto: LatestPhoto?
    get() {
        val cameraBucketId = getBucketId("${Environment.getExternalStorageDirectory()}/DCIM/Camera")

        val screenshotsBucketId = getBucketId(getScreenshotsPath())

        val projection = arrayOf(
                Images.Media._ID,
                Images.Media.DISPLAY_NAME,
                Images.Media.MIME_TYPE,
                Images.Media.SIZE,
                Images.Media.BUCKET_DISPLAY_NAME,
                Images.Media.DATE_MODIFIED
        )

        // One selection serves both queries; only the bucket id argument changes.
        val selection = Images.Media.BUCKET_ID + " = ?"
        val selectionArgs = arrayOf(cameraBucketId)

        var latestCamera: LatestPhoto? = null
        var latestScreenshots: LatestPhoto? = null

        AppLogHelper.getApp().contentResolver
                .query(Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, Images.Media.DATE_MODIFIED + " DESC")
                .let { cursor ->
                    if (cursor?.moveToFirst() == true) {
                        cursor.apply {
                            latestCamera = LatestPhoto(
                                    getLong(getColumnIndex(Images.Media._ID)),
                                    getString(getColumnIndex(Images.Media.MIME_TYPE)),
                                    getLong(getColumnIndex(Images.Media.SIZE)),
                                    getString(getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME)),
                                    getString(getColumnIndex(Images.Media.DISPLAY_NAME)),
                                    getLong(getColumnIndex(Images.Media.DATE_MODIFIED)),
                            )
                        }
                    }
                    cursor?.close()
                }

        val screenshotsCursor = AppLogHelper.getApp().contentResolver
                .query(Images.Media.EXTERNAL_CONTENT_URI, projection, selection, arrayOf(screenshotsBucketId), Images.Media.DATE_MODIFIED + " DESC")!!
        if (screenshotsCursor.moveToFirst()) {
            screenshotsCursor.apply {
                latestScreenshots = LatestPhoto(
                        getLong(getColumnIndex(Images.Media._ID)),
                        getString(getColumnIndex(Images.Media.MIME_TYPE)),
                        getLong(getColumnIndex(Images.Media.SIZE)),
                        getString(getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME)),
                        getString(getColumnIndex(Images.Media.DISPLAY_NAME)),
                        getLong(getColumnIndex(Images.Media.DATE_MODIFIED)),
                )
            }
        }
        if (!screenshotsCursor.isClosed) {
            screenshotsCursor.close()
        }
        if (latestCamera != null && latestScreenshots != null) {
            return if (latestCamera!!.dateModified > latestScreenshots!!.dateModified) {
                latestCamera
            } else {
                latestScreenshots
            }
        } else if (latestCamera != null && latestScreenshots == null) {
            return latestCamera
        } else if (latestCamera == null && latestScreenshots != null) {
            return latestScreenshots
        } else {
            return null
        }
    }

/**
 * Builds a path under saveDir from fileType, the current time in milliseconds and the first two
 * values of getImageSourceSize. Endings .gif, .heic and .webp are kept, matched
 * case-insensitively, and any other ending becomes .png. So "a.JPG" with fileType "img_" ends in
 * "_<first>_<second>.png".
 */
fun String.getImageFileName(fileType: String): String {
    val isGif = this.endsWith(".gif", true)
    val isWebp = this.endsWith(".webp", true)
    val isHeic = this.endsWith(".heic", true)
    val size = this.getImageSourceSize()
    return "${saveDir}${File.separator}$fileType${System.currentTimeMillis()}_${size[0]}_${size[1]}${if (isGif) ".gif" else if (isHeic) ".heic" else if (isWebp) ".webp" else ".png"}"
}

fun View.showTags(tagViews: List<TextView?>, tags: ArrayList<String>, onTagClicked: ((tag: String) -> Unit)? = null) {
    // The container shows only for a non-empty list. View i gets tags[i], views past the last tag
    // are hidden, and tags beyond the number of views are not shown.
    if (tags.size > 0) {
        this.visible()
        tagViews.forEachIndexed { index, view ->
            if (index < tags.size) {
                view?.visible()
                view?.text = tags[index]
                if (onTagClicked != null)
                    view?.setOnClickListener {
                        onTagClicked(tags[index])
                    }
            } else if (view != null) {
                view.gone()
            }
        }
    } else {
        this.gone()
    }
}

/** A money tag clicked in a list: its selection flips, the view shows it, and the tag goes to callback. */
fun onTagClicked(callback: callbacks.OneArgFunction, tags: ArrayList<nian.so.money.MoneyTag>, position: Int, view: View) {
    val tag = tags[position]
    // The tag is changed in place, so the new selection stays in the caller's list and the
    // callback receives it already flipped.
    tag.selected = !tag.selected
    view.isSelected = tag.selected
    callback.invoke(tag)
}

fun isColorDark(color: Int): Boolean {
    // Weights 0.299, 0.587 and 0.114 are applied to 0-255 channels, ignoring alpha. Pure red gives
    // 1 - 76.2/255 ≈ 0.70 and counts as dark; pure green gives about 0.41 and does not.
    val darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255
    return darkness >= 0.5
}

fun RecyclerView.runLayoutAnimation(item: AnimationItem) {
    // item.resourceId must name a layoutAnimation resource; the controller is set before
    // notifyDataSetChanged and scheduleLayoutAnimation so the next layout pass plays it on every
    // visible child.
    val controller = AnimationUtils.loadLayoutAnimation(
            this.context,
            item.resourceId
    )

    this.layoutAnimation = controller

    this.adapter?.notifyDataSetChanged()

    this.scheduleLayoutAnimation()
}

fun Drawable.applyColorFilter(@ColorInt color: Int) {
    // mutate() gives this drawable its own state, so the tint does not spread to other drawables
    // sharing the same resource's constant state; SRC_IN keeps the drawable's shape and replaces
    // its colors.
    this.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
}

@JvmName("savePicOf")
fun Bitmap.savePic(imgName: String?): Int = savePic(this, imgName)

/**
 * Returns 0 on success and -1 otherwise: for a null bitmap or name, unmounted external storage, or
 * a stream that cannot be opened. The name from getPNG is appended straight to saveDir with no
 * separator added here, and mkdir creates only the last folder level.
 */
fun savePic(b: Bitmap?, imgName: String?): Int {
    var result = -1
    if (b != null && imgName != null && Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        val dir = saveDir
        val file = File(dir)
        if (!file.exists()) file.mkdir()
        val fileName = dir + imgName.getPNG()
        val file2 = File(fileName)
        val fos: FileOutputStream? = try {
            FileOutputStream(file2)
        } catch (e: Exception) {
            e.printStackTrace()
            LoggerHolder.logger.logError()
            null
        }
        if (fos == null) {
            return -1
        }
        try {
            // PNG is lossless, so the quality value 100 has no effect; result becomes 0 once
            // compress and flush return without an IOException.
            b.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            result = 0
        } catch (e: IOException) {
            e.printStackTrace()
            LoggerHolder.logger.logError()
        }
        try {
            // Closing runs even when writing failed, and a failed close is only logged, so the
            // earlier result stands.
            fos.close()
        } catch (e: IOException) {
            e.printStackTrace()
            LoggerHolder.logger.logError()
        }
    }
    return result
}

// Scales the bitmap so its shorter side fits edgeLength, then crops the centered square
fun Bitmap?.centerSquareScaleBitmap(edgeLength: Int): Bitmap? {
    if (this == null) return null
    val widthOrg = this.width
    val heightOrg = this.height
    // Scale is the shorter side divided by edgeLength, or 1 when the shorter side is already below
    // it, so small images are never enlarged; 1000x600 with edgeLength 192 gives scale 3.125 and
    // 320x192.
    val scale = if ((if (heightOrg < widthOrg) heightOrg else widthOrg) < edgeLength) {
        1f
    } else {
        (if (widthOrg > heightOrg) heightOrg.toFloat() else widthOrg.toFloat()) / edgeLength
    }
    val scaledWidth = widthOrg / scale
    val scaledHeight = heightOrg / scale
    val scaledBitmap = try {
        Bitmap.createScaledBitmap(this, scaledWidth.toInt(), scaledHeight.toInt(), true)
    } catch (e: Exception) {
        return null
    }
    // The square is the smallest of both sides and edgeLength, centered: 320x192 crops 192 from x
    // 64, y 0, while an unscaled 150x100 crops 100 from x 25.
    val size = minOf(scaledWidth.toInt(), scaledHeight.toInt(), edgeLength)
    val xTopLeft = (scaledWidth.toInt() - size) / 2
    val yTopLeft = (scaledHeight.toInt() - size) / 2
    return try {
        val cropped = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, size, size)
        // The scaled copy is recycled only when it is separate from both the input and the result,
        // since createScaledBitmap returns the source when the size is unchanged.
        if (scaledBitmap !== this && scaledBitmap !== cropped) scaledBitmap.recycle()
        cropped
    } catch (e: Exception) {
        LoggerHolder.logger.logError()
        null
    }
}

fun Bitmap.toRoundCorner(pixels: Int): Bitmap {
    // Draws an anti-aliased rounded rectangle as a mask, then draws the bitmap through it with
    // SRC_IN, so only pixels inside the mask keep the image and the corners stay transparent. Only
    // the mask's coverage matters; its color does not reach the output.
    val output = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)
    val paint = Paint()
    val rect = Rect(0, 0, this.width, this.height)
    val rectF = RectF(rect)
    val roundPx = pixels.toFloat()
    paint.isAntiAlias = true
    canvas.drawARGB(0, 0, 0, 0)
    paint.color = -12434878
    canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(this, rect, rect, paint)
    return output
}

// the default corner radius is a dimen resource id
fun Bitmap.getShortcutBitmap(pixel: Int = 192, roundPixel: Int = R.dimen.shortcut_corner.toPixel()): Bitmap? {
    // Gives a rounded square with side pixel, or smaller when the source is smaller; a failed crop
    // or any exception returns null.
    try {
        val scaledBitmap = this.centerSquareScaleBitmap(pixel)
        if (scaledBitmap == null) return null
        return scaledBitmap.toRoundCorner(roundPixel)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

fun Activity.getScreenHeight(): Int {
    // On API 30 and later, the window height minus status and navigation bar insets is used,
    // counted even when those bars are hidden; earlier versions return
    // displayMetrics.heightPixels.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowMetrics = this.windowManager.currentWindowMetrics
        val insets = windowMetrics.windowInsets
                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
        windowMetrics.bounds.height() - insets.top - insets.bottom
    } else {
        this.resources.displayMetrics.heightPixels
    }
}

fun Fragment.addTo(manger: FragmentManager, @IdRes container: Int, tag: String) {
    // commitAllowingStateLoss lets the add run after the host has saved its state, at the cost of
    // the change possibly being lost on restore; the commit runs asynchronously.
    manger.beginTransaction().apply {
        add(container, this@addTo, tag)
        commitAllowingStateLoss()
    }
}

fun Fragment.removeFragmentByTag(tag: String) {
    // Only this fragment's child manager is searched; an unknown tag does nothing, and the
    // transaction begun above is then never committed.
    val fragmentTransaction = childFragmentManager.beginTransaction()
    val fragment = childFragmentManager.findFragmentByTag(tag)
    if (fragment != null) {
        fragmentTransaction.remove(fragment)
        fragmentTransaction.commitAllowingStateLoss()
    }
}

fun AppCompatActivity.removeFragmentByTag(tag: String) {
    // Same as the fragment version, but on the activity's support fragment manager.
    val fragmentTransaction = supportFragmentManager.beginTransaction()
    val fragment = supportFragmentManager.findFragmentByTag(tag)
    if (fragment != null) {
        fragmentTransaction.remove(fragment)
        fragmentTransaction.commitAllowingStateLoss()
    }
}

val DialogFragment?.isShowing: Boolean
    get() {
        // A null receiver, a missing dialog, or a fragment being removed all count as not showing.
        val isShow = this?.dialog?.isShowing
        return isShow == true && this?.isRemoving == false
    }

fun View.updateVisibility(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

/** Hides the status bar while [full] holds, and shows it again otherwise. */
fun Activity.fullScreen(full: Boolean) {
    if (full) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    } else {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}

@JvmName("fullScreenOf")
fun fullScreen(activity: Activity, full: Boolean) = activity.fullScreen(full)
