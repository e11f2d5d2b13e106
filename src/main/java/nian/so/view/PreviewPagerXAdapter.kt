/*
 * Feeds a pager with PhotoFX pages, one for each NianImage in list, passing that image's uri, name
 * and type plus its index in list as the page position.
 */
package nian.so.view

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

import nian.so.model.NianImage

class PreviewPagerXAdapter(manager: FragmentManager?) : FragmentPagerAdapter(manager!!) {
    val list: MutableList<NianImage> = ArrayList()

    override fun getItem(position: Int): Fragment {
        val image = list[position]
        return PhotoFX.newInstance(image.uri, image.name, position, image.typeOf)
    }

    override fun getCount() = list.size

    /**
     * Replaces the whole list instead of appending, then notifies the pager so the page count is
     * refreshed.
     */
    fun addData(data: List<NianImage>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
    }
}
