/*
 * Feeds a list of Dream objects to a spinner, one row per entry. Rows are inflated through
 * ThemedSpinnerAdapter.Helper, so they follow whatever drop-down theme the spinner sets. Row 0
 * always reads All and has no picture. Every other row shows the entry's name beside its image,
 * loaded with rounded corners and a cross-fade.
 */
package nian.so.view

import android.app.Activity
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.ThemedSpinnerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import nian.so.helper.ImageHelper
import nian.so.model.Dream

import sa.nian.so.R

class SpinnerAdapter(val context: Activity, private val dreamList: ArrayList<Dream>) : BaseAdapter(), ThemedSpinnerAdapter {

    private val mDropDownHelper: ThemedSpinnerAdapter.Helper

    init {
        mDropDownHelper = ThemedSpinnerAdapter.Helper(context)
    }

    /**
     * BaseAdapter's getDropDownView falls back to this method, so the closed spinner and its open
     * list use the same row.
     */
    override fun getView(position: Int, convertview: View?, parent: ViewGroup): View? {
        val view: View

        if (position >= 0 && dreamList.size > 0) {

            val inflater = mDropDownHelper.dropDownViewInflater

            view = inflater.inflate(R.layout.calendarspinner, parent, false)

            // Whatever dreamList[0] holds, its row shows All, while getItem(0) still returns that
            // entry.
            if (position == 0) {
                val image = view.findViewById<ImageView>(R.id.image)
                val title = view.findViewById<TextView>(R.id.title)
                image?.visibility = View.GONE
                title?.text = "All"
            } else {
                val image = view.findViewById<ImageView>(R.id.image)
                val title = view.findViewById<TextView>(R.id.title)

                image?.visibility = View.VISIBLE
                val currentUrl = getItem(position).image

                val glideRequest = Glide.with(context)
                        .load(currentUrl)
                        .apply(ImageHelper.optionOfRoundCorner4)
                        .transition(DrawableTransitionOptions.withCrossFade())


                // If the layout has no R.id.image view this throws, unlike the null-safe title
                // update below.
                glideRequest.into(image!!)
                title?.text = getItem(position).name
            }

            return view;
        }

        return null
    }

    override fun setDropDownViewTheme(theme: Resources.Theme?) {
        mDropDownHelper.setDropDownViewTheme(theme)
    }

    override fun getDropDownViewTheme(): Resources.Theme? {
        return mDropDownHelper.dropDownViewTheme
    }

    override fun getCount(): Int {
        return dreamList.size
    }

    override fun getItem(position: Int): Dream {
        return dreamList[position]
    }

    /**
     * Ids are positions, so they do not stay stable when the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
