/*
 * Combines two roles: a Throwable consumer that prints and logs errors, and a DateKeyMapper that
 * turns a Step into a LocalDate grouping key chosen by type. The companion holds a shared type-0
 * instance. It also has helpers that build an image-grid fragment or show a dream-list dialog,
 * passing their arguments in a Bundle.
 */
package app.dream.ui3

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.functions.DateKeyMapper
import io.reactivex.functions.Consumer
import app.logging.LoggerHolder
import java.util.ArrayList
import nian.so.helper.timeToLocalDateOrNow
import nian.so.helper.timeToLocalDateSameMonth
import nian.so.helper.timeToLocalDateSameWeek
import nian.so.model.Step
import org.threeten.bp.LocalDate

class DreamDialogs(@JvmField val type: Int) : Consumer<Throwable>, DateKeyMapper {
    override fun accept(t: Throwable) {
        t.printStackTrace()
        val logger = LoggerHolder.logger
        t.message
        logger.log()
    }

    override fun mapStepDate(t: Any): LocalDate {
        val day = t as Step
        // Types 2 and 7 key by day, 3 and 8 by week, and every other type, including the shared
        // type-0 instance, by month; each case passes updateAt, with createAt as the second
        // argument.
        return when (type) {
            2, 7 -> {
                day.updateAt.timeToLocalDateOrNow(day.createAt.toLong())
            }

            3, 8 -> {
                timeToLocalDateSameWeek(day.updateAt, day.createAt.toLong())
            }

            else -> {
                timeToLocalDateSameMonth(day.updateAt, day.createAt.toLong())
            }
        }
    }

    companion object {
        @JvmField
        val INSTANCE = DreamDialogs(0)

        @JvmStatic
        fun newDreamListFragment(listId: ArrayList<String>, edit: Boolean = false, showStatus: Boolean = false): StepImageGridFragment {
            val dream = StepImageGridFragment()
            val data = Bundle()
            data.putStringArrayList("list", listId)
            data.putBoolean("small", edit)
            data.putBoolean("style", showStatus)
            dream.arguments = data
            return dream
        }

        @JvmStatic
        fun showDreamList(activity: FragmentActivity, categoryId: Long?, type: Int, categoryType: Int) {
            // A null categoryId shows nothing.
            if (categoryId != null) {
                val dialog = DreamListDialog()
                val bundle = Bundle()
                bundle.putLong("id", categoryId)
                bundle.putBoolean("needHead", false)
                bundle.putInt("dreamsType", type)
                bundle.putString("headName", "")
                dialog.arguments = bundle
                dialog.show(activity.supportFragmentManager, "DreamListDialog")
            }
        }

    }


}
