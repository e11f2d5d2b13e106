/*
 * Feeds a ViewPager one ImagePageFragment for each URL in the ImageVPA's photos list, reading the
 * list live for both the page count and the page content.
 */
package app.dream.ui3

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import nian.so.view.ImageVPA

class ImagePagerAdapter(private val imageVpa : ImageVPA, activityManager: FragmentManager) : FragmentStatePagerAdapter(activityManager) {
    override fun getItem(position: Int): ImagePageFragment {
        val url = imageVpa.photos[position]
        val fragment = ImagePageFragment()
        val data = Bundle()
        // ImagePageFragment reads "url" as a Uri.
        data.putParcelable("url", Uri.parse(url))
        data.putInt("position", position)
        fragment.arguments = data
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence {
        return ""
    }

    override fun getCount(): Int {
        return imageVpa.photos.size
    }

    /**
     * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
     * changes to photos appear instead of stale cached fragments.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
