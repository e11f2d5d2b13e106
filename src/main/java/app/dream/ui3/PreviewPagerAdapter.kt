/*
 * Supplies fragments to a ViewPager in one of two modes fixed by the constructor: an image gallery
 * with one page per NianImage, or a share-card pager for StepShareCardA whose page count follows
 * the activity's tab titles. FragmentStatePagerAdapter asks getCount for the size and getItem for
 * each page, and each page receives its data only through its arguments Bundle.
 */
package app.dream.ui3

import android.os.Bundle
import androidx.fragment.app.Fragment
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import nian.so.model.NianImage
import nian.so.view.StepShareCardA

internal class PreviewPagerAdapter : FragmentStatePagerAdapter {

    /**
     * 0 means the image gallery and 1 the share-card pager; whichever constructor ran sets it.
     */
    private val kind: Int
    /**
     * Holds the image list for kind 0 or the StepShareCardA for kind 1; every cast in getItem and
     * getCount relies on that pairing.
     */
    private val arg: Any

    /**
     * A null manager throws here. The list starts empty, so getCount() returns 0 for this kind.
     */
    /** The images that kind 0 pages over. */
    @Suppress("UNCHECKED_CAST")
    val items: ArrayList<NianImage>
        get() = arg as ArrayList<NianImage>

    constructor(fm: FragmentManager?) : super(fm!!) {
        this.kind = 0
        this.arg = ArrayList<NianImage>()
    }

    constructor(activity: StepShareCardA, fm: FragmentManager) : super(fm) {
        this.kind = 1
        this.arg = activity
    }

    override fun getItem(position: Int): Fragment = when (kind) {
        0 -> {
            // position indexes the list directly, so an index at or past its size throws.
            val image: NianImage = (this.arg as ArrayList<*>)[position] as NianImage
            val imageUri = image.uri
            val name = image.name
            val typeOf = image.typeOf
            val stepId = image.stepId
            val fragment = ImagePageFragment()
            val args = Bundle()
            args.putParcelable("url", imageUri)
            args.putInt("position", position)
            args.putInt("typeOf", typeOf)
            args.putString("name", name)
            args.putLong("stepId", stepId)
            fragment.setArguments(args)
            fragment
        }
        else -> {
            val activity = this.arg as StepShareCardA
            // itemId may be null, and then no stepId goes into the arguments.
            val itemId = activity.itemId

            // Pages 0 and 1 build the same preview fragment and differ only in withLogo; page 2
            // shows step content, and any later position gets a CounterGridFragment with no
            // arguments.
            when (position) {
                0 -> {
                    val fragment = SharePreviewFragment()
                    val args = Bundle()
                    args.putBoolean("withLogo", false)
                    if (itemId != null) args.putLong("stepId", itemId)
                    args.putInt("position", position)
                    fragment.setArguments(args)
                    fragment
                }
                1 -> {
                    val fragment = SharePreviewFragment()
                    val args = Bundle()
                    args.putBoolean("withLogo", true)
                    if (itemId != null) args.putLong("stepId", itemId)
                    args.putInt("position", position)
                    fragment.setArguments(args)
                    fragment
                }
                2 -> {
                    val fragment = StepContentFragment()
                    val args = Bundle()
                    if (itemId != null) args.putLong("stepId", itemId)
                    args.putInt("position", position)
                    fragment.setArguments(args)
                    fragment
                }
                else -> CounterGridFragment()
            }
        }
    }

    /**
     * Kind 1 reads tabTitles on every call, so the page count follows the activity's current
     * titles.
     */
    override fun getCount(): Int = when (kind) {
        0 -> (this.arg as ArrayList<*>).size
        else -> (this.arg as StepShareCardA).tabTitles.size
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
    }
}
