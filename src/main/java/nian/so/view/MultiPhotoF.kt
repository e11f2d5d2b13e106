/*
 * Shows up to twelve images from a path list passed in the arguments, in a fixed grid of slots,
 * and lets the user reorder them by long-pressing one and dragging it across the grid.
 * onViewCreated copies the argument list into allLocalImages and then into allPaths, shows as many
 * slots as there are images, and attaches click, long-press and drag listeners. While a drag
 * moves, DragListener maps the pointer position to a slot index through the calculateNewIndexWith
 * functions, moves the path from the previous slot to that index in allPaths, and redraws. Taps
 * report the current allPaths order and the slot to the host Listener, and each redraw also pushes
 * the order to a NewStepA host.
 */
package nian.so.view

import android.content.ClipData
import android.content.Context
import android.os.Bundle
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import nian.so.helper.ScreenHelper
import nian.so.helper.loadImage
import sa.nian.so.R
import kotlin.math.floor

class MultiPhotoF : BaseDefaultFragment() {

    /**
     * Host callback for taps; it stays null when the attached context does not implement Listener,
     * and then taps do nothing.
     */
    private var photoListener: Listener? = null
    /**
     * Number of visible slots: the argument list size capped at 12, because only twelve ImageViews
     * exist; the drag index math picks its grid shape from this value.
     */
    private var num = 0
    private var dragListener: DragListener? = null
    private var imageUnitWidth = 0f
    /**
     * Paths as passed in; they are read only for the first render.
     */
    private val allLocalImages = arrayListOf<String>()
    /**
     * Working order of paths, rearranged by dragging; it can hold more than num entries, but only
     * the first num are shown.
     */
    private val allPaths = arrayListOf<String>()
    private lateinit var rootView: View
    private val gridLayout: View by lazy {
        rootView.findViewById<View>(R.id.gridlayout)
    }
    private val innerLayout: View by lazy {
        rootView.findViewById<View>(R.id.innerLayout)
    }
    /**
     * Slots g0 to g11 in that order, so an index in this list equals the position in allPaths that
     * the slot shows.
     */
    private var images = mutableListOf<ImageView>()
    /**
     * Slot the pointer was over at the previous location event, or -1 before a drag has moved; a
     * move happens only once this holds a slot and the pointer reaches a different one.
     */
    private var currentIndex = -1
    /**
     * True only while a move is being applied to allPaths.
     */
    private var isChanging = false
    /**
     * Scratch list for building the new order; it is emptied after each move.
     */
    private val underPaths = arrayListOf<String>()
    /**
     * Picks the compact layout in onCreateView.
     */
    private val small by lazy {
        arguments?.getBoolean(KEY_SMALL, false) ?: false
    }
    private val useImageStyle by lazy {
        arguments?.getBoolean(KEY_STYLE, false) ?: false
    }

    companion object {
        private const val KEY_LIST = "list"
        private const val KEY_SMALL = "small"
        private const val KEY_STYLE = "style"

        /**
         * Stores the path list and both flags in arguments, where the fragment reads them back by
         * key after it is created.
         */
        fun newInstance(
            listId: ArrayList<String>,
            small: Boolean = false,
            style: Boolean = false
        ) =
            MultiPhotoF().apply {
                arguments = Bundle().apply {
                    putStringArrayList(KEY_LIST, listId)
                    putBoolean(KEY_SMALL, small)
                    putBoolean(KEY_STYLE, style)
                }
            }
    }

    interface Listener {
        fun onListClicked(list: ArrayList<String>, position: Int)
    }

    /**
     * The host context must implement Listener; otherwise the cast throws, the exception is only
     * logged, and photoListener stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            photoListener = context as Listener
        } catch (ex: Exception) {
            printException(ex)
        }
    }

    private fun initNetPhotoList() {
        // A missing list leaves allLocalImages empty, which later makes num 0 and hides the grid.
        if (requireArguments().getStringArrayList(KEY_LIST) == null) return
        allLocalImages.addAll(requireArguments().getStringArrayList(KEY_LIST)!!)
    }


    /**
     * Copies whatever allLocalImages holds at the moment of the call, so it has to run after
     * initNetPhotoList.
     */
    private fun initAllPhotoPathList() {
        allPaths.addAll(allLocalImages)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return if (small) {
            inflater.inflate(R.layout.include_multi_photos_fb_small, container, false)
        } else {
            inflater.inflate(R.layout.include_multi_photos_fb_image, container, false)
        }
    }

    override fun onDestroyView() {
        dragListener = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        images.add(view.findViewById<ImageView>(R.id.g0))
        images.add(view.findViewById<ImageView>(R.id.g1))
        images.add(view.findViewById<ImageView>(R.id.g2))
        images.add(view.findViewById<ImageView>(R.id.g3))
        images.add(view.findViewById<ImageView>(R.id.g4))
        images.add(view.findViewById<ImageView>(R.id.g5))
        images.add(view.findViewById<ImageView>(R.id.g6))
        images.add(view.findViewById<ImageView>(R.id.g7))
        images.add(view.findViewById<ImageView>(R.id.g8))
        images.add(view.findViewById<ImageView>(R.id.g9))
        images.add(view.findViewById<ImageView>(R.id.g10))
        images.add(view.findViewById<ImageView>(R.id.g11))

        // Order matters: allPaths is seeded from allLocalImages, so the argument list must be
        // loaded first.
        initNetPhotoList()
        initAllPhotoPathList()

        // A list of 15 paths gives num 12: slots g0 to g11 show the first twelve paths, and the
        // other three stay only in allPaths.
        num = allLocalImages.size
        if (num > 12) num = 12

        if (num == 0) {
            gridLayout.visibility = View.GONE
        } else {
            gridLayout.visibility = View.VISIBLE
        }
        // Hide unused slots, show the rest
        for (i in 11 downTo 0) {
            if (i >= num) {
                images[i].visibility = View.GONE
            } else {
                images[i].visibility = View.VISIBLE
            }
        }

        // Show
        if (num == 0) {
            gridLayout.visibility = View.GONE
        } else {
            gridLayout.visibility = View.VISIBLE
            imageUnitWidth = ScreenHelper.dp2px(requireContext(), 96f)
            for (i in 0 until num) {
                // Long-pressing a visible slot starts the drag that the grid's DragListener
                // handles; hidden slots get no listener.
                images[i].setOnLongClickListener(LongPressListener())
            }

            dragListener = DragListener()
            if (useImageStyle) {
                gridLayout.setOnDragListener(dragListener)
            } else {
                gridLayout.setOnDragListener(dragListener)
            }
        }

        renderImages()
    }


    // 第一次，从 localImages 里读
    private fun renderImages() {
        // Binds each visible slot i to allLocalImages[i] and to a click that reports position i.
        if (num > 0) {
            for (i in 0 until num) {
                loadImage(images[i], allLocalImages[i])
                images[i].setOnClickListener(ItemClick(i))
            }
        }
    }

    // 第二次，从allPaths里读，区别是 v.setOnClickListener
    private fun renderUpdatedImages() {
        if (num > 0) {
            for (i in 0 until num) {
                // Reloads every visible slot from the reordered allPaths, then hands the new order
                // to the hosting activity when it is a NewStepA.
                loadImage(images[i], allPaths[i])
                images[i].setOnClickListener(null)
                images[i].setOnClickListener(ItemClick(i))
            }
        }

        (activity as? NewStepA)?.updateSelectedPath(allPaths)
    }

    /**
     * Holds the slot index, not a path, so after a reorder a tap reports whatever path now sits at
     * that position in allPaths.
     */
    inner class ItemClick(private val position: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            photoListener?.onListClicked(allPaths, position)
        }

    }

    inner class LongPressListener : View.OnLongClickListener {
        /**
         * The drag's local state is the pressed ImageView, which DragListener reads back from
         * event.localState; the clip data is empty because only the local state is used. Returning
         * true consumes the long press.
         */
        override fun onLongClick(view: View): Boolean {
            view.startDrag(
                ClipData.newPlainText("", ""),
                View.DragShadowBuilder(view),
                view,
                0
            )
            return true
        }
    }

    inner class DragListener : View.OnDragListener {
        /**
         * Always returns true, ACTION_DRAG_STARTED included, so the grid keeps receiving the later
         * location, drop and end events of the drag; any exception, such as a failed cast or a bad
         * index, is logged and swallowed.
         */
        override fun onDrag(v: View, event: DragEvent): Boolean {
            try {
                // 这里的 v 是 gridLayout，view 是被拖拽的 View
                val view = event.localState as View
                when (event.action) {
                    DragEvent.ACTION_DRAG_LOCATION -> {
                        // 拖拽点移动的时候不断调用
                        val newIndex = calculateNewIndex2(event.x, event.y)
                        // Positions are ignored when the dragged view is the grid itself.
                        if (view === v) {
                            return true
                        }

                        // calculateNewIndex2 returns -1 only when num is outside 1 to 12.
                        if (newIndex == -1) return true

                        // Moves the path at the recorded slot to the new slot. With allPaths [A,
                        // B, C], currentIndex 0 and newIndex 2, the list without A is [B, C], and
                        // inserting A at 2 gives [B, C, A].
                        if (currentIndex != -1 && currentIndex != newIndex && !isChanging) {
                            isChanging = true
                            val current = allPaths[currentIndex].toString()
                            // 从 allPaths 中移除 current
                            underPaths.clear()
                            for (path in allPaths) {
                                if (path != current) underPaths.add(path)
                            }
                            underPaths.add(newIndex, current)
                            // 然后将 allPaths结构变更
                            allPaths.clear()
                            allPaths.addAll(underPaths)
                            underPaths.clear()

                            renderUpdatedImages()

                            isChanging = false
                        }
                        // Recorded even when nothing moves, so the first location event of a drag
                        // only notes the slot under the pointer; after a move it becomes the
                        // dragged path's new slot.
                        currentIndex = newIndex
                    }
                    DragEvent.ACTION_DROP -> {
                        // Cleared so the next drag starts with no previous slot.
                        view.visibility = View.VISIBLE
                        currentIndex = -1
                        isChanging = false
                    }
                    DragEvent.ACTION_DRAG_ENDED -> {
                        // A drag that ends without a successful drop also makes the dragged view
                        // visible again and clears the drag state.
                        if (!event.result) {
                            view.visibility = View.VISIBLE
                        }
                        currentIndex = -1
                        isChanging = false
                    }
                }
            } catch (ex: Exception) {
                printException(ex)
            }
            return true
        }
    }


    // 根据拖拽坐标计算目标位置
    private fun calculateNewIndex2(x: Float, y: Float): Int {
        // Always three columns, with 2 rows for 4 to 6 images, 3 rows for 7 to 9 and 4 rows for 10
        // to 12; a single image always maps to 0.
        val width = gridLayout.width
        val height = gridLayout.height

        return when (num) {
            1 -> 0
            2 -> calculateNewIndexWith2(width, height, x, y)
            3 -> calculateNewIndexWith3(width, height, x, y)
            4 -> calculateNewIndexWith4(width, height, x, y)
            5 -> calculateNewIndexWith5(width, height, x, y)
            6 -> calculateNewIndexWith6(width, height, x, y)
            7 -> calculateNewIndexWith7(width, height, x, y)
            8 -> calculateNewIndexWith8(width, height, x, y)
            9 -> calculateNewIndexWith9(width, height, x, y)
            10 -> calculateNewIndexWith10(width, height, x, y)
            11 -> calculateNewIndexWith11(width, height, x, y)
            12 -> calculateNewIndexWith12(width, height, x, y)
            else -> -1
        }
    }

    private fun calculateNewIndexWith2(width: Int, height: Int, x: Float, y: Float): Int {
        // Only x counts: positions left of one third of the width go to slot 0, and anything else
        // goes to slot 1.
        return if (x< (width / 3)) 0 else 1
    }

    private fun calculateNewIndexWith3(width: Int, height: Int, x: Float, y: Float): Int {
        // Three columns of width/3, using integer division, and y is ignored; with width 300, x
        // 150 gives slot 1 and x 250 gives slot 2.
        return if (x< (width / 3)) 0 else if (x< (width / 3) * 2) 1 else 2
    }

    private fun calculateNewIndexWith4 (width: Int, height: Int, x: Float, y: Float): Int {
        // The column is x over width/3, plus three times the row, which is y over height/2. With
        // width 300 and height 200, x 250 and y 150 give 2 + 1*3 = 5, which is clamped to 3.
        val a = (x / (width/3)).toInt() + (floor((y / (height/2)).toDouble()).toInt() * 3)
        return if (a < 4) a else 3
    }

    private fun calculateNewIndexWith5 (width: Int, height: Int, x: Float, y: Float): Int {
        // Same two-row grid; cells past the last image, such as the empty sixth cell, are clamped
        // to 4.
        val a = (x / (width/3)).toInt() + (floor((y / (height/2)).toDouble()).toInt() * 3)
        return if (a < 5) a else 4
    }

    private fun calculateNewIndexWith6 (width: Int, height: Int, x: Float, y: Float): Int {
        // Two full rows of three, so only positions beyond the grid bounds reach the clamp.
        val a = (x / (width/3)).toInt() + (floor((y / (height/2)).toDouble()).toInt() * 3)
        return if (a < 6) a else 5
    }

    private fun calculateNewIndexWith7 (width: Int, height: Int, x: Float, y: Float): Int {
        // Three rows of height/3; the last row holds only one image, so any cell after it is
        // clamped to 6.
        val a = (x / (width/3)).toInt() + (floor((y / (height/3)).toDouble()).toInt() * 3)
        return if (a < 7) a else 6
    }

    private fun calculateNewIndexWith8 (width: Int, height: Int, x: Float, y: Float): Int {
        // Same three-row grid, with the clamp at index 7.
        val a = (x / (width/3)).toInt() + (floor((y / (height/3)).toDouble()).toInt() * 3)
        return if (a < 8) a else 7
    }

    private fun calculateNewIndexWith9 (width: Int, height: Int, x: Float, y: Float): Int {
        // Three full rows of three; the clamp catches only positions past the grid edge.
        val a = (x / (width/3)).toInt() + (floor((y / (height/3)).toDouble()).toInt() * 3)
        return if (a < 9) a else 8
    }

    private fun calculateNewIndexWith10 (width: Int, height: Int, x: Float, y: Float): Int {
        // Four rows of height/4. With width 300 and height 400, x 120 and y 310 give 1 + 3*3 = 10,
        // which is clamped to 9.
        val a = (x / (width/3)).toInt() + (floor((y / (height/4)).toDouble()).toInt() * 3)
        return if (a < 10) a else 9
    }

    private fun calculateNewIndexWith11 (width: Int, height: Int, x: Float, y: Float): Int {
        // Same four-row grid, with the last index at 10.
        val a = (x / (width/3)).toInt() + (floor((y / (height/4)).toDouble()).toInt() * 3)
        return if (a < 11) a else 10
    }

    private fun calculateNewIndexWith12 (width: Int, height: Int, x: Float, y: Float): Int {
        // Four full rows fill all twelve slots, and the clamp keeps out-of-range positions at 11.
        val a = (x / (width/3)).toInt() + (floor((y / (height/4)).toDouble()).toInt() * 3)
        return if (a < 12) a else 11
    }
}
