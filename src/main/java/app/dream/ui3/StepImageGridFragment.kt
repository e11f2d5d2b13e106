/*
 * Shows the image paths from the "list" argument in a fixed grid of twelve ImageViews, hiding
 * unused cells and opening ImageViewer when a cell is tapped. onViewCreated sets up the cells:
 * each visible cell gets a DragStartListener for long presses, and the grid gets a
 * StepDragListener. cellIndexAt maps a point in the grid to a cell index. bindImages redraws the
 * cells from allPaths and passes the list to NewStepA. Both companion functions read imageCount
 * and imageViews, so they depend on onViewCreated having run first.
 */
package app.dream.ui3

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import nian.so.R
import nian.so.helper.ScreenHelper
import nian.so.helper.loadImage
import nian.so.view.NewStepA

class StepImageGridFragment : Fragment() {

    private var listener: OnItemsChangedListener? = null
    var rootView: View? = null
    /**
     * Number of cells in use: the size of the path list, capped at 12 in onViewCreated.
     * cellIndexAt picks its row and column layout from it, and bindImages redraws only this many
     * cells.
     */
    private var imageCount = 0
    var pendingRefresh: Boolean = false
    private var dragListener: StepDragListener? = null

    /**
     * initialPaths feeds the viewer. allPaths is what bindImages redraws and hands to
     * NewStepA.updateSelectedPath.
     */
    private val initialPaths = ArrayList<String>()
    val allPaths = ArrayList<String>()
    private val imageViews = ArrayList<ImageView>()
    /**
     * Looked up through requireView on every access, so reading it before the view exists or after
     * it is destroyed throws IllegalStateException.
     */
    private val gridView: View get() = requireView().findViewById<View>(R.id.grid_view)
    val extraSlots = ArrayList<String>()
    var selectedIndex = -1

    /**
     * Both flags come from LazyStepArgOrView and are computed once, on first use; useAltLayout
     * chooses between the two grid layouts in onCreateView.
     */
    private val useAltLayout by lazy { LazyStepArgOrView(2, this)() as Boolean }
    private val dragEnabled by lazy { LazyStepArgOrView(3, this)() as Boolean }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host doesn't implement OnItemsChangedListener, the cast throws
        // ClassCastException; it is printed and listener stays null.
        try {
            listener = context as OnItemsChangedListener
        } catch (e: Exception) {
            printException(e)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layoutId = if (useAltLayout) R.layout.fragment_grid_layout else R.layout.fragment_image_grid
        return inflater.inflate(layoutId, container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootView = view
        // Cleared first so a recreated view starts from an empty list. Cells are added in the
        // order iv1 to iv12, so path index i is shown in imageViews[i].
        imageViews.clear()
        imageViews += listOf(
            view.findViewById<ImageView>(R.id.iv1),
            view.findViewById<ImageView>(R.id.iv2),
            view.findViewById<ImageView>(R.id.iv3),
            view.findViewById<ImageView>(R.id.iv4)
        )
        imageViews += listOf(
            view.findViewById<ImageView>(R.id.iv5),
            view.findViewById<ImageView>(R.id.iv6),
            view.findViewById<ImageView>(R.id.iv7),
            view.findViewById<ImageView>(R.id.iv8)
        )
        imageViews += listOf(
            view.findViewById<ImageView>(R.id.iv9),
            view.findViewById<ImageView>(R.id.iv10),
            view.findViewById<ImageView>(R.id.iv11),
            view.findViewById<ImageView>(R.id.iv12)
        )
        // A missing "list" argument leaves both path lists empty, which hides the whole grid
        // below.
        val imageList = requireArguments().getStringArrayList("list")

        initialPaths.clear()
        allPaths.clear()
        initialPaths.apply {
            if (imageList != null) {
                this.addAll(requireArguments().getStringArrayList("list")!!)
            }
        }
        allPaths.addAll(initialPaths)
        imageCount = initialPaths.size
        // Paths past the twelfth stay in both lists but get no cell; for example, 15 paths show as
        // 12 images.
        if (imageCount > 12) {
            imageCount = 12
        }
        if (imageCount == 0) {
            gridView.visibility = View.GONE
        } else {
            gridView.visibility = View.VISIBLE
        }
        // Cells at index imageCount and above are hidden; with 5 images, iv1 to iv5 are shown and
        // iv6 to iv12 are gone.
        for (i in 11 downTo 0) {
            if (i >= imageCount) {
                imageViews[i].visibility = View.GONE
            } else {
                imageViews[i].visibility = View.VISIBLE
            }
        }
        if (imageCount == 0) {
            gridView.visibility = View.GONE
        } else {
            gridView.visibility = View.VISIBLE

            ScreenHelper.dp2px(requireContext(), 96f)
            for (i in 0 until imageCount) {
                imageViews[i].setOnLongClickListener(DragStartListener())
            }
            dragListener = StepDragListener(this)

            if (dragEnabled) {
                gridView.setOnDragListener(dragListener)
            } else {
                gridView.setOnDragListener(dragListener)
            }
        }
        // Each cell's tag holds its path. The click handler finds the viewer's start index by
        // looking that tag up in initialPaths, so with duplicate paths the first match wins.
        for (i in 0 until imageCount) {
            loadImage(imageViews[i], initialPaths[i])
            imageViews[i].tag = initialPaths[i]
            imageViews[i].setOnClickListener {
                ImageViewer(requireContext()).showViewer(rootView!!,
                    initialPaths.toTypedArray(), initialPaths.indexOf(it.tag.toString()), false, imageViews)
            }
        }
    }

    fun printException(e: Exception) = e.printStackTrace()

    override fun onDestroyView() {
        dragListener = null
        super.onDestroyView()
    }

    companion object {
        /**
         * Redraws the first imageCount cells from allPaths, skipping any path that starts with
         * "http", so such a cell keeps whatever it showed before. Tapping still opens the viewer
         * on initialPaths, indexed by the cell's tag, which this function leaves unchanged.
         */
        @JvmStatic
        fun bindImages(fragment: StepImageGridFragment) {
            val imageCount = fragment.imageCount
            val allPaths = fragment.allPaths
            for (i in 0 until imageCount) {
                if (!allPaths[i].startsWith("http")) {
                    loadImage(fragment.imageViews[i], allPaths[i])
                }
                fragment.imageViews[i].setOnClickListener(null)
                fragment.imageViews[i].setOnClickListener {
                    ImageViewer(fragment.requireContext()).showViewer(
                        fragment.rootView!!,
                        fragment.initialPaths.toTypedArray(),
                        fragment.initialPaths.indexOf(it.tag.toString()),
                        false,
                        fragment.imageViews
                    )
                }
            }
            val activity = fragment.activity
            // allPaths is passed on only when the host is a NewStepA and the list is not empty.
            if (activity is NewStepA) {
                if (allPaths.size > 0) {
                    activity.updateSelectedPath(allPaths)
                }
            }
        }

        // Maps a point inside the grid to the index of the image cell under it
        @JvmStatic
        fun cellIndexAt(fragment: StepImageGridFragment, x: Float, y: Float): Int {
            // Every layout with more than three images uses three columns of width / 3 pixels,
            // computed with integer division. Rows are 2 for 4 to 6 images, 3 for 7 to 9 and 4 for
            // 10 to 12.
            val width = fragment.gridView.width
            val height = fragment.gridView.height
            val size = fragment.imageCount
            if (size == 1) {
                return 0
            }
            if (size == 2) {
                // Two images split at one third of the width, not half: with width 300, x = 120
                // gives 1.
                return if (x < width / 3) 0 else 1
            }
            if (size == 3) {
                if (x < (width / 3).toFloat()) {
                    return 0
                }
                return if (x < (width / 3).toFloat() * 2.0f) 1 else 2
            }
            if (size == 4) {
                val column = (x / (width / 3)).toInt()
                val row = Math.floor((y / (height / 2)).toDouble()).toInt()
                val index = column + (row * 3)
                // A point on an empty spot of the last row is clamped to the last cell. With 4
                // images in a 300 by 200 grid, x = 250 and y = 150 give column 2, row 1 and index
                // 5, which is returned as 3.
                return if (index < 4) index else 3
            }
            if (size == 5) {
                val column = (x / (width / 3)).toInt()
                val row = Math.floor((y / (height / 2)).toDouble()).toInt()
                val index = column + (row * 3)
                return if (index < 5) index else 4
            }
            if (size == 6) {
                val column = (x / (width / 3)).toInt()
                val row = Math.floor((y / (height / 2)).toDouble()).toInt()
                val index = column + (row * 3)
                return if (index < 6) index else 5
            }
            if (size == 7) {
                val column = (x / (width / 3)).toInt()
                val row = Math.floor((y / (height / 3)).toDouble()).toInt()
                val index = column + (row * 3)
                return if (index < 7) index else 6
            }
            if (size == 8) {
                val column = (x / (width / 3)).toInt()
                val row = Math.floor((y / (height / 3)).toDouble()).toInt()
                val index = column + (row * 3)
                return if (index < 8) index else 7
            }
            if (size == 9) {
                val column = (x / (width / 3)).toInt()
                val row = Math.floor((y / (height / 3)).toDouble()).toInt()
                val index = column + (row * 3)
                return if (index < 9) index else 8
            }
            if (size == 10) {
                val column = (x / (width / 3)).toInt()
                val row = Math.floor((y / (height / 4)).toDouble()).toInt()
                val index = column + (row * 3)
                return if (index < 10) index else 9
            }
            if (size == 11) {
                val column = (x / (width / 3)).toInt()
                val row = Math.floor((y / (height / 4)).toDouble()).toInt()
                val index = column + (row * 3)
                return if (index < 11) index else 10
            }
            // No images, or any count not handled above, gives -1.
            if (size != 12) {
                return -1
            }
            val column = (x / (width / 3)).toInt()
            val row = Math.floor((y / (height / 4)).toDouble()).toInt()
            val index = column + (row * 3)
            return if (index < 12) index else 11
        }
    }
}
