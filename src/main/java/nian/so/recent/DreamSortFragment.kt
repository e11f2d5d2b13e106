/*
 * Shows the home dreams in a grid where they can be dragged into a new order, then saves that
 * order. After the view is created, a coroutine loads the dreams into list on the IO dispatcher,
 * builds the grid and adapter, and starts the layout animation. The adapter shares list, so each
 * drag rewrites it directly. The submit button saves each dream's position as its sortIndex and
 * reorders the dream ids of every tag in the global config to match. It then shows a toast and
 * closes the activity.
 */
package nian.so.recent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.App
import nian.so.helper.AnimationItem
import nian.so.helper.ScreenHelper
import nian.so.helper.getUserAddDreamTitle
import nian.so.helper.getUserDreamSize
import nian.so.helper.runLayoutAnimation
import nian.so.helper.toPixel
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllDreamOfHome
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig
import nian.so.model.updateDream
import nian.so.helper.useAccentColor
import nian.so.tag.TagListItemTouchCallBack
import nian.so.view.BaseFragment

import sa.nian.so.R

class DreamSortFragment : BaseFragment() {
    private var padding: Int = 0

    val list: MutableList<Dream> = mutableListOf()

    private var recyclerView: RecyclerView? = null
    private val mSelectedItem = AnimationItem(
        "Slide from bottom",
        R.anim.grid_layout_animation_from_bottom
    )
    private var adapter: DreamRecyclerViewAdapter? = null
    private var widthNum = 0
    private val userDreamSize by lazy {
        getUserDreamSize(context)
    }

    override fun onRefreshDataAndView() {}
    override fun notifyStepDataSetChanged() {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_dream_sort,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppbar(view, "记本排序")
        bindView(view)
        // The dreams are loaded into list before setupRecyclerView creates the adapter, so the
        // first bind already has the queried entries.
        launch {
            initViewBg()
            setupRecyclerView()
            recyclerView?.adapter = adapter
            recyclerView?.runLayoutAnimation(mSelectedItem)
            // The value returned by getUserAddDreamTitle is not used here.
            withContext(Dispatchers.IO) {
                context?.getUserAddDreamTitle()
            }
        }

    }

    private fun bindView(view: View) {
        recyclerView = view.findViewById(R.id.recyclerview)
        val buttonSubmit: MaterialButton = view.findViewById(R.id.submit)
        buttonSubmit.useAccentColor()
        buttonSubmit.setOnClickListener {
            preSave()
        }
    }

    private fun preSave() {
        launch {
            withContext(Dispatchers.IO) {

                // The order left by dragging becomes the stored order: the first cell gets
                // sortIndex 0, the next 1, and so on.
                list.forEachIndexed { index, dream ->
                    dream.sortIndex = index
                    NianStore.getInstance().updateDream(dream)
                }

                val sortList = list.map {
                    it.id
                }

                val config = NianStore.getInstance().queryGlobalConfig()
                // Each tag's ids are sorted by their position in sortList. With sortList [7, 3, 9]
                // and dreamIds [9, 7], the indices 2 and 0 give [7, 9]. An id not in sortList gets
                // index -1 and sorts ahead of every listed id.
                config.tagWithDreams.forEach { item ->
                    item.dreamIds.sortWith { o1, o2 ->
                        val index1 = sortList.indexOf(o1)
                        val index2 = sortList.indexOf(o2)
                        index1 - index2
                    }
                }

                NianStore.getInstance().updateConfig(config)
            }
            // This runs only after all dream and config writes on the IO dispatcher have returned.
            App.toast("保存成功")
            activity?.finish()
        }
    }


    suspend fun initViewBg(): Boolean {
        // The Boolean returned is the result of addAll, which is true when at least one dream was
        // loaded. Clearing first means a repeated call replaces the entries instead of appending
        // to them.
        return withContext(Dispatchers.IO) {
            val listDream = NianStore.getInstance().queryAllDreamOfHome(false)
            list.clear()
            list.addAll(listDream)
        }

    }

    private fun setupRecyclerView() {
        // widthNum sets the number of grid columns. The side padding is computed from the screen
        // width, the user's dream size and an 80dp dimension.
        widthNum = getUserDreamSize(App.get())
        padding = ScreenHelper.getPadding(
            getDisplayMetricsWidth(),
            userDreamSize, R.dimen.dpOf80.toPixel()
        )

        val paddingTop = R.dimen.dpOf12.toPixel()
        recyclerView?.setPadding(padding, paddingTop, padding, padding)
        recyclerView?.layoutManager =
            GridLayoutManager(
                recyclerView?.context,
                widthNum
            )

        // The adapter is later registered on this callback as its touch listener, so drags
        // detected by the ItemTouchHelper reach the adapter's onMove and reorder the shared list.
        var callback: ItemTouchHelper.Callback = TagListItemTouchCallBack()
        ItemTouchHelper(callback).attachToRecyclerView(recyclerView)

        adapter = DreamRecyclerViewAdapter(object : DreamsItemClickListener {
            override fun onItemClick(item: Dream) {
            }

            override fun onItemDoubleClick(item: Dream) {
            }
        }, list, padding)

        (callback as TagListItemTouchCallBack).setOnItemTouchListener(adapter!!)
        recyclerView?.adapter = adapter
    }


}
