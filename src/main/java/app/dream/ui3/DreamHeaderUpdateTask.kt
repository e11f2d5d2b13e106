/*
 * Fills the anniversary header once user data has loaded on the IO dispatcher: the time text,
 * avatar, dream and step counts, the year tag and the badge tags on the fragment. calcTime runs
 * first because its day count drives both the per-day average badges and the year tag, and it may
 * reveal tags itself. Badge tags are only ever made visible here; only tagYear can be hidden.
 */
package app.dream.ui3

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.TimeStore
import nian.so.helper.daysDiffFromNow
import nian.so.helper.dfYYYYMMDDHHMMSS
import nian.so.helper.loadCircle
import nian.so.model.NianStore
import nian.so.model.queryDreamOfFirst
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class DreamHeaderUpdateTask(
    private val cmd: AnniversaryFragment,
    private val time: TextView,
    private val dreamCountView: TextView,
    private val stepCountView: TextView,
    private val head: ImageView,
) {

    suspend fun run() {
        withContext(Dispatchers.IO) {
            UserDataLoader(cmd).load()
        }

        // calcTime reads cmd.localUser, so it has to follow the user load above.
        val days = calcTime()
        if (cmd.celebrated) {
            cmd.tagTest.visibility = View.VISIBLE
        }

        // 显示头像
        val user = cmd.localUser
        // With no user or an empty image, the bundled head drawable is shown instead.
        if (user == null || TextUtils.isEmpty(user.image)) {
            loadCircle(head, R.drawable.ic_nian_head)
        } else {
            loadCircle(head, cmd.localUser?.image)
        }

        // 记录在300天之上时，按平均每天的进展数显示标签
        val days2 = cmd.startTime
        // The days > 300 guard also keeps the divisor positive. Example: startTime 1000 over 400
        // days gives avg 2.5, which shows only tagPro; avg 4 adds tagUltra; above 5.0 all three
        // show.
        if (days2 > 0 && days > 300) {
            val avg = days2.toDouble() / days
            if (avg > 5.0) {
                cmd.tagUltra.visibility = View.VISIBLE
                cmd.tagMax.visibility = View.VISIBLE
                cmd.tagPro.visibility = View.VISIBLE
            } else if (avg > 3.0) {
                cmd.tagUltra.visibility = View.VISIBLE
                cmd.tagPro.visibility = View.VISIBLE
            } else if (avg > 1.0) {
                cmd.tagPro.visibility = View.VISIBLE
            }
        }

        dreamCountView.text = "${cmd.endTime} 记本"
        stepCountView.text = "${cmd.startTime} 进展"

        // 计算年份
        val year = days * 1.0 / 365
        val between = ChronoUnit.YEARS.between(cmd.startDay, LocalDate.now())
        val yearsCount = year.toInt()

        // For a positive yearsCount the smaller of the two counts is shown, e.g. 800 days gives
        // yearsCount 2, and with between 1 the tag reads 1年. When yearsCount is 0 and between is
        // positive, no branch runs and tagYear keeps its current state.
        if (yearsCount >= between) {
            cmd.tagYear.visibility = View.VISIBLE
            cmd.tagYear.text = "${between}年"
        } else if (yearsCount > 0) {
            cmd.tagYear.visibility = View.VISIBLE
            cmd.tagYear.text = "${yearsCount}年"
        } else if (yearsCount < 0) {
            cmd.tagYear.visibility = View.GONE
        }

        cmd.confettiView.setOnClickListener {
            cmd.gotoStamp()
        }
    }

    /**
     * Sets the time text and returns the day count. It tries the user's createAt first, then the
     * first dream's createTime, and finally cmd.daysSince.
     */
    private fun calcTime(): Long {
        val user = cmd.localUser
        if (user?.createAt != null && !TextUtils.isEmpty(user.createAt.toString())) {
            val days = daysDiffFromNow(cmd.localUser!!.createAt)
            val createAt = cmd.localUser!!.createAt
            // A nonzero createAt is formatted together with the day count. A zero createAt shows
            // the fixed text with tagTest and tagPro, yet still returns the computed days.
            if (createAt == null || createAt != 0L) {
                time.text = TimeStore.formatTime(cmd.localUser!!.createAt, dfYYYYMMDDHHMMSS) + "  " + days + "天"
            } else {
                time.text = "2018-03"
                cmd.tagTest.visibility = View.VISIBLE
                cmd.tagPro.visibility = View.VISIBLE
            }
            return days
        }
        // If the user has no createAt, the dream from queryDreamOfFirst supplies the time; a zero
        // createTime falls back to cmd.daysSince and shows tagMax.
        val dream = NianStore.getInstance().queryDreamOfFirst()
        if (dream?.createTime != null) {
            if (dream.createTime == null || dream.createTime != 0L) {
                val days = daysDiffFromNow(dream.createTime)
                time.text = TimeStore.formatTime(dream.createTime, dfYYYYMMDDHHMMSS) + "  " + days + "天"
                return days
            }
            time.text = "2018-03"
            cmd.tagTest.visibility = View.VISIBLE
            cmd.tagMax.visibility = View.VISIBLE
            return cmd.daysSince
        }
        // With neither a user date nor a dream, the fixed text with tagUltra is shown.
        time.text = "2018-03"
        cmd.tagTest.visibility = View.VISIBLE
        cmd.tagUltra.visibility = View.VISIBLE
        return cmd.daysSince
    }

}
