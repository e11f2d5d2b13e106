/*
 * Groups small helpers behind one object: JSON parsers that turn step content into model types
 * through the shared GsonHelper instance, plus date, calendar, view, typeface and color helpers.
 * Most parsers handle blank or malformed text by returning either null or an empty default object
 * instead of throwing. The helpers are otherwise independent of each other. The only state the
 * shown methods touch is suppressLayoutEnabled, which setSuppressLayoutSafe turns off after its
 * first failure before Android Q.
 */
package nian.so.helper



import android.app.ActionBar
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import java.io.BufferedReader
import java.io.StringWriter
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.concurrent.Callable

import kotlin.random.Random

import nian.so.carton.Carton
import nian.so.carton.ItemOfCarton
import nian.so.clock.StepClockContent
import nian.so.membership.MemberShipItem
import nian.so.menstruation.MenstruationRecord
import nian.so.model.Step
import nian.so.model.getStepMenu
import nian.so.money.MoneyTag
import nian.so.money.StepMoneyContent
import nian.so.money.TagShow
import nian.so.stepdetail.ReplyListFragment
import nian.so.template.TemplateItem

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit

import app.dream.ui2.TagUse
import app.dream.ui3.MakeupFragment
import androidx.core.graphics.ColorUtils
import androidx.core.math.MathUtils
import androidx.fragment.app.FragmentActivity
import com.google.android.material.color.MaterialColors
import com.google.android.material.resources.MaterialAttributes

object AppHelpers {
    var cachedFieldE: Field? = null

    var cachedFlagF = false

    var cachedClassG: Class<*>? = null

    var cachedFlagH = false

    var cachedFieldI: Field? = null

    var cachedFlagJ = false

    var cachedFieldK: Field? = null

    var cachedFlagL = false

    /**
     * Starts true and is cleared only by setSuppressLayoutSafe when the call before Q throws
     * NoSuchMethodError. Nothing in this object sets it back, so every later call before Q returns
     * early.
     */
    var suppressLayoutEnabled = true

    fun <T> newLazy(initializer: () -> T): Lazy<T> = lazy(initializer)

    /**
     * Collects each step's menu tags and groups equal tags into one TagUse holding its count, then
     * sorts by count, highest first. For example, tags [a, b, a] give (a, 2) then (b, 1). Ties
     * keep their first-seen order, because groupBy keeps encounter order and sortedWith is stable.
     */
    fun countStepTags(steps: List<Step>): List<TagUse> = buildList {
        steps.flatMap { getStepMenu(it).tags }
            .groupBy { it }
            .forEach { (tag, tags) ->
                add(TagUse(tag, tags.size))
            }
    }.sortedWith(compareByDescending<TagUse> { it.count })

    /**
     * Returns null when there is nothing to adjust: the device is below Android 12 (S), or the
     * configuration's adjustment is 0 or Int.MAX_VALUE, the undefined value.
     */
    fun adjustTypefaceWeight(configuration: Configuration, typeface: Typeface): Typeface? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return null
        }
        if (configuration.fontWeightAdjustment == Int.MAX_VALUE || configuration.fontWeightAdjustment == 0) {
            return null
        }
        // Adds the adjustment to the base weight and clamps the result to 1..1000. A 400 typeface
        // with +300 becomes 700, while 900 with +300 is capped at 1000.
        val adjustedWeight = MathUtils.clamp(configuration.fontWeightAdjustment + typeface.weight, 1, 1000)
        return Typeface.create(typeface, adjustedWeight, typeface.isItalic)
    }

    /**
     * Maps an inclusive range onto nextInt, whose upper bound is exclusive, without letting last +
     * 1 overflow.
     */
    fun Random.nextRandomInt(range: IntRange): Int {
        if (range.isEmpty()) throw IllegalArgumentException("Cannot get random in empty range: $range")

        // draws from the receiver
        if (range.last < Int.MAX_VALUE) {
            // Here last + 1 fits in an Int, so [first, last + 1) covers the whole range.
            return this.nextInt(range.first, range.last + 1)
        } else if (range.first > Int.MIN_VALUE) {
            // last is Int.MAX_VALUE in this branch, so both ends shift down by one and 1 is added
            // back. For 5..MAX the draw comes from [4, MAX) and then has 1 added.
            return this.nextInt(range.first - 1, range.last) + 1
        } else {
            // Only reached for the full Int range, where any Int is valid.
            return this.nextInt()
        }
    }

    /**
     * Passes the fragment itself as the LifecycleOwner, so delivery follows the fragment's
     * lifecycle.
     */
    fun <T> ReplyListFragment.observeLiveData(liveData: LiveData<T>, onChanged: (T) -> Unit) {
        liveData.observe(this, Observer { onChanged(it) })
    }

    /**
     * Returns at once when there is no connection or the editor info already has hint text.
     * Otherwise it climbs the parent chain until it reaches a parent that is not a View.
     */
    fun skipParentViews(connection: InputConnection?, info: EditorInfo, textView: TextView) {
        if (connection == null || info.hintText != null) {
            return
        }
        var parent = textView.parent
        while (parent is View) {
            parent = parent.getParent()
        }
    }

    /**
     * Expects ISO yyyy-MM-dd text, as LocalDate.parse requires. Any parse failure is printed and
     * gives null instead of throwing.
     */
    fun parseLocalDate(value: String): LocalDate? {
        return try {
            LocalDate.parse(value)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Reads in 8192-char chunks until read returns -1, appending only the chars actually read each
     * time. An empty reader gives an empty string, and the reader is not closed here.
     */
    fun BufferedReader.readAll(): String {
        val buffer = StringWriter()
        val data = CharArray(8192)
        var len = read(data)
        while (len >= 0) {
            buffer.write(data, 0, len)
            len = read(data)
        }
        return buffer.toString()
    }

    /**
     * Only check decides visibility: a blank check makes the view GONE, otherwise it is shown with
     * value, and a blank value is shown as empty text.
     */
    fun TextView.setTextOrHide(check: String, value: String) {
        if (check.isBlank()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            this.text = if (value.isBlank()) "" else value
        }
    }

    /**
     * On Q and above it calls suppressLayout directly. Below Q it tries the same call and, if the
     * method is missing, turns off later attempts through suppressLayoutEnabled.
     */
    fun setSuppressLayoutSafe(group: ViewGroup, suppress: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            group.suppressLayout(suppress)
            return
        }
        if (!suppressLayoutEnabled) {
            return
        }
        try {
            group.suppressLayout(suppress)
        } catch (_: NoSuchMethodError) {
            suppressLayoutEnabled = false
        }
    }

    /**
     * Produces "date - relative time", adding " - N字" (the content length) for non-blank content
     * unless type is 501, 401 or 701. createAt is multiplied by 1000 before it is passed to
     * RelativeDateFormat.
     */
    fun Step.formatStepTime(): String {
        val now = LocalDate.now()
        val localDate = timeToLocalDateTime1000(createAt)
        // Dates in the current year and dates in other years use different formatters.
        val day = if (localDate.year == now.year) {
            dfMMDD_HHMMSS_EEE
        } else {
            dfYYYYMMDDHHMMSSEEE
        }
        return if (content.isBlank()) {
            "${day.format(localDate)} - ${RelativeDateFormat.format(createAt * 1000)}"
        } else {
            val length = if (type != 501 && type != 401 && type != 701) {
                " - ${content.getContextLength()}字"
            } else {
                ""
            }
            day.format(localDate) + length + " - " + RelativeDateFormat.format(createAt * 1000)
        }
    }

    fun Boolean.toVisibility(): Int = if (this) View.VISIBLE else View.GONE

    /**
     * For c equal to 0 or 1, divides b by the number of days counted inclusively. For example, 30
     * over Jan 1 to Jan 30 is 29 days + 1 = 30, giving 1.0 per day. Equal dates divide by 1. Any
     * other c, or any exception, returns 0.0. An end date one day before the start makes the
     * divisor 0, and Double division then yields Infinity or NaN without throwing.
     */
    fun calcDailyMembershipCost(startDate: LocalDate, endDate: LocalDate, item: MemberShipItem): Double {
        try {
            when (item.c) {
                0 -> {
                    val days = ChronoUnit.DAYS.between(startDate, endDate).toInt()
                    return item.b.toDouble() / (days + 1)
                }

                1 -> {
                    val days = ChronoUnit.DAYS.between(startDate, endDate).toInt()
                    return item.b.toDouble() / (days + 1)
                }

                else -> {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0.0
    }

    /**
     * Places null before any non-null value. The same reference on both sides, including two
     * nulls, gives 0 without calling compareTo.
     */
    fun compareNullable(lhs: Comparable<Any?>?, rhs: Comparable<Any?>?): Int = when {
        lhs === rhs -> 0
        lhs == null -> -1
        rhs == null -> 1
        else -> lhs.compareTo(rhs)
    }

    /**
     * Builds a Monday-first grid of exactly 42 dates (6 weeks of 7 days) for the month and stores
     * it under that month in the map, replacing any earlier entry.
     */
    fun fillMonthDays(date: YearMonth, hashMap: HashMap<YearMonth, ArrayList<LocalDate>>) {
        val firstDay = date.atDay(1)
        // dayOfWeek.value runs from 1 for Monday to 7 for Sunday.
        val firstDayOfWeek = firstDay.dayOfWeek.value - 1
        val localDateList = ArrayList<LocalDate>()
        // When the value is above 0, that many days of the previous month lead the list; a month
        // starting on a Wednesday (2) gets the two days before it.
        if (firstDayOfWeek > 0) {
            (firstDayOfWeek downTo 1).forEach { i ->
                localDateList += firstDay.minusDays(i.toLong())
            }
        }
        (0 until date.lengthOfMonth()).forEach { i ->
            localDateList += firstDay.plusDays(i.toLong())
        }
        // Counts the next-month days needed to reach 42 cells. A 31-day month starting on Sunday
        // has 6 leading days + 31 = 37, so 5 are added. The largest possible total before padding
        // is 37, so this count is always positive.
        val centerDayIndex = 42 - localDateList.size
        // The last entry is the month's final day, and the trailing days continue from it.
        val centerDay = localDateList.last()
        if (centerDayIndex > 0) {
            (1..centerDayIndex).forEach { i ->
                localDateList += centerDay.plusDays(i.toLong())
            }
        }
        hashMap[date] = localDateList
    }

    /**
     * Null, blank or malformed input all give an empty Carton(""), so callers always receive an
     * object.
     */
    fun parseCarton(s: String?): Carton {
        return if (s.isNullOrBlank()) {
            Carton("")
        } else try {
            GsonHelper.getInstance().fromJson(s, Carton::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            Carton("")
        }
    }

    /**
     * Unlike parseCarton, blank or malformed text gives null here.
     */
    fun String.parseStepClock(): StepClockContent? = if (this.isBlank()) {
        null
    } else {
        try {
            GsonHelper.getInstance().fromJson(this, StepClockContent::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Uses fallback when the attribute does not resolve in the context's theme.
     */
    fun resolveThemeInt(context: Context, attrRes: Int, fallback: Int): Int =
        MaterialAttributes.resolve(context, attrRes)?.data ?: fallback

    fun View.resolveThemeColorForView(attr: Int): Int =
        MaterialColors.getColor(this, attr)

    fun parseItemOfCarton(s: String?): ItemOfCarton {
        return if (s.isNullOrBlank()) {
            ItemOfCarton("")
        } else try {
            GsonHelper.getInstance().fromJson(s, ItemOfCarton::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            ItemOfCarton("")
        }
    }

    fun String.parseMembershipItem(): MemberShipItem? = if (this.isBlank()) {
        null
    } else {
        try {
            GsonHelper.getInstance().fromJson(this, MemberShipItem::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun String.parseMenstruationRecord(): MenstruationRecord? = if (this.isBlank()) {
        null
    } else {
        try {
            GsonHelper.getInstance().fromJson(this, MenstruationRecord::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun Step.stepMoneyContentOf(): StepMoneyContent = content.parseStepMoneyContent()

    /**
     * Blank or malformed text gives a default StepMoneyContent instead of null.
     */
    fun String.parseStepMoneyContent(): StepMoneyContent {
        return if (this.isBlank()) {
            StepMoneyContent()
        } else try {
            GsonHelper.getInstance().fromJson(this, StepMoneyContent::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            StepMoneyContent()
        }
    }

    /**
     * There is no blank check or try/catch here, so a Gson parse exception reaches the caller.
     */
    fun Step.parseMoneyTag(): MoneyTag = GsonHelper.getInstance().fromJson(content, MoneyTag::class.java)

    fun String.parseTagShow(): TagShow = GsonHelper.getInstance().fromJson(this, TagShow::class.java)

    fun String.parseTemplateItem(): TemplateItem? = if (this.isBlank()) {
        null
    } else {
        try {
            GsonHelper.getInstance().fromJson(this, TemplateItem::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Passes the date as its ISO string under the "date" argument key, and shows the dialog with
     * the tag "StepCreateNotNowDialog".
     */
    fun FragmentActivity.showCreateNotNowDialog(date: LocalDate) {
        val makeupFragment = MakeupFragment()
        makeupFragment.arguments = Bundle().apply {
            putString("date", date.toString())
        }
        makeupFragment.show(supportFragmentManager, "StepCreateNotNowDialog")
    }

    /**
     * True only when luminance is above 0.5, meaning a bright color. The value 0 is always false.
     */
    fun isColorDark(color: Int): Boolean = color != 0 && ColorUtils.calculateLuminance(color) > 0.5

    fun Uri?.isMediaStoreUri() = this != null && "content" == this.scheme && MediaStore.AUTHORITY == this.authority

    /**
     * Scales the foreground's own alpha by alphaPercent, then composites the result over the
     * background. An alpha of 255 × 0.4 rounds to 102.
     */
    fun blendColorAlpha(background: Int, alphaPercent: Float, foreground: Int): Int =
        ColorUtils.compositeColors(ColorUtils.setAlphaComponent(foreground, Math.round(Color.alpha(foreground) * alphaPercent)), background)
}
