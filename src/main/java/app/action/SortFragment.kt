/*
 * Shows the user's dreams in a grid whose RecyclerView is attached to an ItemTouchHelper driven by
 * a DragCallback. Dreams are loaded on the IO dispatcher into the shared dreams list before any
 * grid setup, so the adapter is created only after loading returns. The apply button's listener is
 * built with action 0 and this fragment. saveAndFinish later reads the same dreams list to store
 * each position as a sort index.
 */
package app.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.DreamListAdapter
import app.dream.DreamProgressHelper
import app.dream.ui3.BaseStepFragment
import app.util2.AppLogHelper
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.R
import nian.so.helper.AnimationItem
import nian.so.helper.ScreenHelper
import nian.so.helper.getUserDreamSize
import nian.so.helper.getUserAddDreamTitle
import nian.so.helper.runLayoutAnimation
import nian.so.helper.toPixel
import nian.so.helper.useAccentColor
import nian.so.model.Dream
import nian.so.view.component.DragCallback

class SortFragment : BaseStepFragment() {

    private var recyclerView: RecyclerView? = null

    private var columnCount = 0
    private var padding = 0

    /**
     * Public so the saveAndFinish extension can read it; the order of this list at save time
     * becomes each dream's sortIndex, e.g. the third entry is stored with 2.
     */
    val dreams = ArrayList<Dream>()

    private val slideAnimation = AnimationItem("Slide from bottom", R.anim.anim_slide_from_bottom)

    /**
     * Computed on first use and then cached; it feeds the padding calculation together with the
     * screen width.
     */
    private val displayWidth by lazy {
        AppLogHelper.getApp().getUserDreamSize()
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_sort, viewGroup, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "记本排序")

        recyclerView = view.findViewById(R.id.recyclerView)

        val apply = view.findViewById<MaterialButton>(R.id.apply)
        apply.useAccentColor()
        apply.setOnClickListener(ClickDispatcher(0, this))

        launch {
            // Everything below runs only after this IO call returns, back on the coroutine's own
            // context, so the grid is never configured while dreams are still being loaded.
            withContext(Dispatchers.IO) { loadHomeDreams(this@SortFragment) }

            val app = App.instance
            columnCount = AppLogHelper.getApp().getUserDreamSize()
            // The same padding is applied to the sides and bottom of the list and is also handed
            // to the adapter, so items are sized against the same spacing.
            padding = ScreenHelper.getPadding(getDisplayMetricsWidth(), displayWidth, toPixel(R.dimen.hiper_action_height))
            // The top padding uses the drag handle height instead of the computed padding.
            val height = toPixel(R.dimen.dream_drag_handle_height)

            recyclerView?.setPadding(padding, height, padding, padding)

            recyclerView?.let {
                it.layoutManager = GridLayoutManager(it.context, columnCount)
            }
            val dragCallback = DragCallback()
            ItemTouchHelper(dragCallback).attachToRecyclerView(recyclerView)

            val dreamProgressHelper = DreamProgressHelper(28)
            val adapter = DreamListAdapter(dreamProgressHelper, dreams, padding)
            // The callback gets the adapter after being attached to the RecyclerView but before
            // the adapter is set on the list.
            dragCallback.adapter = adapter
            recyclerView?.adapter = adapter

            recyclerView?.runLayoutAnimation(slideAnimation)

            withContext(Dispatchers.IO) { context.getUserAddDreamTitle() }
        }
    }

    override fun onRefreshDataAndView() {

    }

    override fun notifyStepDataSetChanged() {

    }

}
