/*
 * Sorts lists of many unrelated item kinds with one Comparator whose fixed type code picks the
 * field and the direction. Most branches call compareValues on one field, which puts null before
 * non-null, and descending orders come from swapping left and right rather than negating. A few
 * branches derive the key first: byte arrays compare by length and then by byte, alerts fall back
 * from pE to uE, habit times become epoch days, and membership items compute their remaining uses.
 * Any type code without its own case sorts membership items by content.j.
 */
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
 * pass right first in the second case of each pair.
 */
class ItemComparator(@JvmField val type: Int) : Comparator<Any?> {

    override fun compare(left: Any?, right: Any?): Int {
        when (this.type) {
            0 -> {
                val ia = left as ByteArray
                val ib = right as ByteArray
                var r = 0
                // Arrays of different lengths compare by length alone, so [9] sorts before [1, 2].
                // Equal lengths compare signed bytes at the first difference, so -1 sorts before
                // 1.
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
            // Ascending by pE, with null pE first.
            1 -> return compareValues(
                (left as ItemOfAlert).pE,
                (right as ItemOfAlert).pE
            )
            2 -> {
                // The key is pE, or uE when pE is null, or Long.MIN_VALUE when both are null, so
                // items with neither time sort first.
                var num: Long? = (left as ItemOfAlert).pE
                if (num == null) {
                    num = left.uE
                }
                val max: Long
                val num2: Long = if (num == null) {
                    kotlin.Long.MIN_VALUE
                } else {
                    num
                }
                // num is reused for right's key, and num2 already holds left's.
                num = (right as ItemOfAlert).pE
                if (num == null) {
                    num = right.uE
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
                (left as ItemOfCartonShow).ct,
                (right as ItemOfCartonShow).ct
            )
            4 -> return compareValues(
                (left as ItemOfCartonShow).ut,
                (right as ItemOfCartonShow).ut
            )
            5 -> return compareValues(
                (right as ItemOfCartonShow).ct,
                (left as ItemOfCartonShow).ct
            )
            6 -> return compareValues(
                (right as ItemOfCartonShow).ut,
                (left as ItemOfCartonShow).ut
            )
            // Types 7 and 8 give the same ascending iExt1 order.
            7, 8 -> return compareValues(
                (left as Step).iExt1,
                (right as Step).iExt1
            )
            // Newest createAt first.
            9 -> return compareValues(
                (right as Step).createAt,
                (left as Step).createAt
            )
            10 -> return compareValues(
                (right as ObjectTriple).second,
                (left as ObjectTriple).second
            )
            11 -> return compareValues(
                (left as CountDownItemShow).index,
                (right as CountDownItemShow).index
            )
            // Boxed Longs in descending order, and a null element throws at the cast.
            12 -> return compareValues(right as Long, left as Long)
            // Elements of any Number subclass compare by toLong, so 2.9 and 2 tie.
            13 -> return compareValues(
                (left as Number).toLong(),
                (right as Number).toLong()
            )
            14 -> return compareValues(
                (right as StepHabitContent).createTime.toLong(),
                (left as StepHabitContent).createTime.toLong()
            )
            // Gives the latest date first because right's epoch day is passed first. If left
            // cannot be converted, right is compared with today. For example, right three days ago
            // and an unreadable left give a negative result, which places left first as if it were
            // today.
            15 -> {
                var epochDay: Long
                try {
                    // A time that cannot become a LocalDate is logged and replaced by today's
                    // date. The same fallback applies to left below.
                    epochDay = LocalDate.from((right as HabitInfo).time).toEpochDay()
                } catch (th: Throwable) {
                    th.printStackTrace()
                    epochDay = LocalDate.now().toEpochDay()
                }
                val epochDay2: Long
                try {
                    epochDay2 = LocalDate.from((left as HabitInfo).time).toEpochDay()
                } catch (th2: Throwable) {
                    th2.printStackTrace()

                    return compareValues(epochDay, LocalDate.now().toEpochDay())
                }
                return compareValues(epochDay, epochDay2)
            }
            // Both times use the offset in effect now for the default zone, not the offset at each
            // date, and sort ascending.
            16 -> return compareValues(
                (left as LocalDateTime).toInstant(
                    ZoneId.systemDefault().getRules().getOffset(Instant.now())
                ).toEpochMilli(),
                (right as LocalDateTime).toInstant(
                    ZoneId.systemDefault().getRules().getOffset(Instant.now())
                ).toEpochMilli()
            )
            17 -> return compareValues(
                (right as CountDownItemShow).index,
                (left as CountDownItemShow).index
            )
            // Heaviest first, by subtracting left's weight from right's.
            18 -> return (right as WeightedItem).weight() - (left as WeightedItem).weight()
            19 -> return compareValues(
                (left as LinkSortItem).step.iExt1,
                (right as LinkSortItem).step.iExt1
            )
            20 -> return compareValues(
                (left as StepLinkShow).step.iExt1,
                (right as StepLinkShow).step.iExt1
            )
            21, 22 -> return compareValues(
                (left as MemberShipItemShow).content.j,
                (right as MemberShipItemShow).content.j
            )
            // Ascending by remaining uses (total minus use), with a used-up item scored 10000. For
            // example, total 5 with use 5 scores 10000 and sorts after total 8 with use 3, which
            // scores 5.
            23 -> {
                return compareValues(
                    if ((left as MemberShipItemShow).total > left.use) (left.total - left.use) else 10000,
                    if ((right as MemberShipItemShow).total > right.use) right.total - right.use else 10000
                )
            }
            24 -> return compareValues(
                (left as MemberShipItemShow).content.b.toDouble(),
                (right as MemberShipItemShow).content.b.toDouble()
            )
            25 -> return compareValues(
                (left as MemberShipItemShow).dayPrice,
                (right as MemberShipItemShow).dayPrice
            )
            26 -> {
                // Here a used-up item counts as 0 remaining instead of 10000, and right is passed
                // first.
                return compareValues(
                    if ((right as MemberShipItemShow).total > right.use) (right.total - right.use) else 0,
                    if ((left as MemberShipItemShow).total > left.use) (left.total - left.use) else 0

                )
            }
            27 -> return compareValues(
                (right as MemberShipItemShow).content.b.toDouble(),
                (left as MemberShipItemShow).content.b.toDouble()
            )
            28 -> return compareValues(
                (right as MemberShipItemShow).dayPrice,
                (left as MemberShipItemShow).dayPrice
            )
            else -> return compareValues(
                (left as MemberShipItemShow).content.j,
                (right as MemberShipItemShow).content.j
            )
        }
    }
}
