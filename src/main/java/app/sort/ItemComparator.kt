package app.sort

import app.link.sort.LinkSortItem
import app.membership.ui.MemberShipItemShow
import app.types.ObjectTriple
import nian.so.helper.AppHelpers
import nian.so.carton.ItemOfAlert
import nian.so.carton.ItemOfCartonShow
import nian.so.date.CountDownItemShow
import nian.so.habit.HabitInfo
import nian.so.habit.StepHabitContent
import nian.so.link.StepLinkShow
import nian.so.model.Step
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import weighted.WeightedItem

/**
 * type picks which class both elements are cast to and which field is used, so mixed element
 * classes throw ClassCastException. Pairs 3/5, 4/6, 11/17, 24/27 and 25/28 read the same field but
 * pass obj2 first in the second case of each pair.
 */
class ItemComparator(@JvmField val type: Int) : Comparator<Any?> {

    override fun compare(obj: Any?, obj2: Any?): Int {
        when (this.type) {
            0 -> {
                // Length decides first; only arrays of equal size are compared byte by byte as
                // signed values. For example, [1, 2] against [1, 5] gives -3, and a 2-byte array
                // against a 3-byte one gives -1.
                val ia = obj as ByteArray
                val ib = obj2 as ByteArray
                var r = 0
                if (ia.size == ib.size) {
                    for (i in ia.indices) {
                        val a = ia[i]
                        val b = ib[i]
                        if (a != b) {
                            return a - b
                        }
                    }
                    return 0
                } else {
                    r = ia.size - ib.size
                }
                return r
            }
            1 -> return compareValues(
                (obj as ItemOfAlert).pE,
                (obj2 as ItemOfAlert).pE
            )
            2 -> {
                // A null PE falls back to UE, and when both are null the item takes
                // Long.MIN_VALUE.
                var num: Long? = (obj as ItemOfAlert).pE
                if (num == null) {
                    num = obj.uE
                }
                val max: Long
                val num2: Long = if (num == null) {
                    kotlin.Long.MIN_VALUE
                } else {
                    num
                }
                num = (obj2 as ItemOfAlert).pE
                if (num == null) {
                    num = obj2.uE
                }
                if (num == null) {
                    max = kotlin.Long.MIN_VALUE
                } else {
                    max = num
                }
                return compareValues(
                    num2, max
                )
            }
            3 -> return compareValues(
                (obj as ItemOfCartonShow).ct,
                (obj2 as ItemOfCartonShow).ct
            )
            4 -> return compareValues(
                (obj as ItemOfCartonShow).ut,
                (obj2 as ItemOfCartonShow).ut
            )
            5 -> return compareValues(
                (obj2 as ItemOfCartonShow).ct,
                (obj as ItemOfCartonShow).ct
            )
            6 -> return compareValues(
                (obj2 as ItemOfCartonShow).ut,
                (obj as ItemOfCartonShow).ut
            )
            7, 8 -> return compareValues(
                (obj as Step).iExt1,
                (obj2 as Step).iExt1
            )
            9 -> return compareValues(
                (obj2 as Step).createAt,
                (obj as Step).createAt
            )
            10 -> return compareValues(
                (obj2 as ObjectTriple).second,
                (obj as ObjectTriple).second
            )
            11 -> return compareValues(
                (obj as CountDownItemShow).index,
                (obj2 as CountDownItemShow).index
            )
            12 -> return compareValues(obj2 as Long, obj as Long)
            13 -> return compareValues(
                (obj as Number).toLong(),
                (obj2 as Number).toLong()
            )
            14 -> return compareValues(
                (obj2 as StepHabitContent).createTime.toLong(),
                (obj as StepHabitContent).createTime.toLong()
            )
            15 -> {
                var epochDay: Long
                try {
                    // A time that cannot become a LocalDate is logged and replaced by today's
                    // date. The same fallback applies to obj below.
                    epochDay = LocalDate.from((obj2 as HabitInfo).time).toEpochDay()
                } catch (th: Throwable) {
                    th.printStackTrace()
                    epochDay = LocalDate.now().toEpochDay()
                }
                val epochDay2: Long
                try {
                    epochDay2 = LocalDate.from((obj as HabitInfo).time).toEpochDay()
                } catch (th2: Throwable) {
                    th2.printStackTrace()

                    return compareValues(epochDay, LocalDate.now().toEpochDay())
                }
                return compareValues(epochDay, epochDay2)
            }
            // Both values use the offset in effect now, not the offset at each value's own moment,
            // so values across a daylight-saving change shift by the same amount.
            16 -> return compareValues(
                (obj as LocalDateTime).toInstant(
                    ZoneId.systemDefault().getRules().getOffset(Instant.now())
                ).toEpochMilli(),
                (obj2 as LocalDateTime).toInstant(
                    ZoneId.systemDefault().getRules().getOffset(Instant.now())
                ).toEpochMilli()
            )
            17 -> return compareValues(
                (obj2 as CountDownItemShow).index,
                (obj as CountDownItemShow).index
            )
            18 -> return (obj2 as WeightedItem).weight() - (obj as WeightedItem).weight()
            19 -> return compareValues(
                (obj as LinkSortItem).step.iExt1,
                (obj2 as LinkSortItem).step.iExt1
            )
            20 -> return compareValues(
                (obj as StepLinkShow).step.iExt1,
                (obj2 as StepLinkShow).step.iExt1
            )
            21, 22 -> return compareValues(
                (obj as MemberShipItemShow).content.j,
                (obj2 as MemberShipItemShow).content.j
            )
            23 -> {
                // Remaining is total minus use. For example, total 30 and use 12 give 18, while
                // total 5 and use 5 give 10000.
                return compareValues(
                    if ((obj as MemberShipItemShow).total > obj.use) (obj.total - obj.use) else 10000,
                    if ((obj2 as MemberShipItemShow).total > obj2.use) obj2.total - obj2.use else 10000
                )
            }
            24 -> return compareValues(
                (obj as MemberShipItemShow).content.b.toDouble(),
                (obj2 as MemberShipItemShow).content.b.toDouble()
            )
            25 -> return compareValues(
                (obj as MemberShipItemShow).dayPrice,
                (obj2 as MemberShipItemShow).dayPrice
            )
            26 -> {
                // Here a used-up item counts as 0 remaining instead of 10000, and obj2 is passed
                // first.
                return compareValues(
                    if ((obj2 as MemberShipItemShow).total > obj2.use) (obj2.total - obj2.use) else 0,
                    if ((obj as MemberShipItemShow).total > obj.use) (obj.total - obj.use) else 0

                )
            }
            27 -> return compareValues(
                (obj2 as MemberShipItemShow).content.b.toDouble(),
                (obj as MemberShipItemShow).content.b.toDouble()
            )
            28 -> return compareValues(
                (obj2 as MemberShipItemShow).dayPrice,
                (obj as MemberShipItemShow).dayPrice
            )
            else -> return compareValues(
                (obj as MemberShipItemShow).content.j,
                (obj2 as MemberShipItemShow).content.j
            )
        }
    }
}
