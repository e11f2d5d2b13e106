/*
 * Returns one value from a NewStepA activity, chosen by the type code. Code 0 is the "come4"
 * intent extra, code 9 is a list of day-label views, and code 24 is the result of
 * getUserStepCreateType. The other codes from 1 to 23 are single views looked up by id, and any
 * code below 0 or above 24 returns the hge frame. The result is typed Any?, so the caller must
 * cast it to the type its code returns; a mismatched cast throws ClassCastException.
 */
package app.dream.ui3

import nian.so.R
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import nian.so.base.LineHeightEditText
import nian.so.helper.getUserStepCreateType
import nian.so.view.NewStepA

class NewStepViewFinder(
    private val item: NewStepA,
    private val type: Int,
) :
    () -> Any? {
    override fun invoke(): Any? =
        when (type) {
            // A missing extra becomes an empty string, never null.
            0 -> item.intent.getStringExtra("come4") ?: ""
            // If the layout lacks an id, findViewById yields null, and that null is returned as
            // is.
            1 -> item.findViewById<LineHeightEditText>(R.id.content)
            2 -> item.findViewById<TextView>(R.id.share)
            3 -> item.findViewById<View>(R.id.range)
            4 -> item.findViewById<TextView>(R.id.realm)
            5 -> item.findViewById<ImageView>(R.id.etfy)
            6 -> item.findViewById<View>(R.id.mood)
            7 -> item.findViewById<View>(R.id.root)
            8 -> item.findViewById<NestedScrollView>(R.id.scroll)
            9 -> {
                // Indexes 0 to 6 hold Sunday through Saturday, 7 the holiday label, 8 exception
                // and 9 workday: ten views in all.
                arrayListOf<TextView>(
                    item.findViewById(R.id.sundayShort),
                    item.findViewById(R.id.mondayShort),
                    item.findViewById(R.id.tuesdayShort),
                    item.findViewById(R.id.wednesdayShort),
                    item.findViewById(R.id.thursdayShort),
                    item.findViewById(R.id.fridayShort),
                    item.findViewById(R.id.saturdayShort),
                    item.findViewById(R.id.holidayShort),
                    item.findViewById(R.id.exceptionShort),
                    item.findViewById(R.id.workdayShort)
                )
            }
            10 -> item.findViewById<View>(R.id.one)
            11 -> item.findViewById<View>(R.id.two)
            // Codes 12 to 20 map in order to icon1 through icon9, so icon n is code n + 11; for
            // example, code 15 gives icon4.
            12 -> item.findViewById<AppCompatImageView>(R.id.icon1)
            13 -> item.findViewById<AppCompatImageView>(R.id.icon2)
            14 -> item.findViewById<AppCompatImageView>(R.id.icon3)
            15 -> item.findViewById<AppCompatImageView>(R.id.icon4)
            16 -> item.findViewById<AppCompatImageView>(R.id.icon5)
            17 -> item.findViewById<AppCompatImageView>(R.id.icon6)
            18 -> item.findViewById<AppCompatImageView>(R.id.icon7)
            19 -> item.findViewById<AppCompatImageView>(R.id.icon8)
            20 -> item.findViewById<AppCompatImageView>(R.id.icon9)
            21 -> item.findViewById<View>(R.id.moreInfo)
            22 -> item.findViewById<Toolbar>(R.id.toolbar)
            23 -> item.findViewById<ImageView>(R.id.image)
            24 -> getUserStepCreateType(item)
            else -> item.findViewById<FrameLayout>(R.id.hge)
        }
}
