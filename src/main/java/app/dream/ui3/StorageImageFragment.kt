/*
 * Shows stored images in a three-column grid: for one dream when a positive dreamId argument is
 * given, otherwise for the whole app. The grid's adapter is handed the shared
 * AppState.pendingItems list. Reloads go through loadImages, which launches
 * refreshListContinuation on this fragment's coroutine scope and keeps the Job so onDestroy can
 * cancel it. EventBus events trigger reloads and switch on multi-delete mode, and onDestroy clears
 * the shared selection state so the next opening starts empty.
 */
package app.dream.ui3

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.action.ColorSpanSizeLookup
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import nian.so.event.StorageImageMultiDeleteEvent
import nian.so.event.StorageImageUpdateEvent
import nian.so.helper.toToolCenter
import nian.so.helper.useAccent
import nian.so.model.ImageStore
import nian.so.model.StorageImageCheckState
import nian.so.setting.StorageImageFilterUpdateEvent
import nian.so.view.StorageImageFilterDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class StorageImageFragment : NoOpStepListener() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.ly_image, container, false)
    }

    /**
     * -1 means no dream was given; onViewCreated replaces it from the arguments before the first
     * load.
     */
    var dreamId: Long = -1
    lateinit var recyclerView: RecyclerView
    lateinit var progressBar: ProgressBar
    lateinit var imageStore: ImageStore
    lateinit var emptyView: View
    lateinit var fabDelete: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration spans onCreate to onDestroy, so events are received for the fragment's
        // whole lifetime rather than its view's.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        job?.cancel()
        // The shared AppState lists, count and flag, and the check-state singleton, outlive this
        // fragment, so they are reset here; otherwise the next gallery would open with stale
        // images and selection mode still on.
        AppState.pendingItems.clear()
        AppState.completedItems.clear()
        AppState.count = 0
        AppState.enabled = false
        StorageImageCheckState.INSTANCE.reset()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: StorageImageFilterUpdateEvent) {
        // Any filter change reloads the whole grid; StorageImageFilterDialog posts this class.
        loadImages()
    }

    @Subscribe
    fun onEvent(event: StorageImageUpdateEvent) {
        loadImages()
    }

    @Subscribe
    fun onEvent(event: StorageImageMultiDeleteEvent) {
        // Only the first multi-delete event enters selection mode: it shows the delete button and
        // marks the image whose uri matches the event. Later events are ignored while the mode
        // stays on.
        if (!AppState.enabled) {
            AppState.enabled = true
            fabDelete.visibility = View.VISIBLE
            AppState.pendingItems.forEach { image ->
                if (event.uri == image.uri) {
                    image.selected = true
                }
            }
            recyclerView.adapter?.notifyDataSetChanged()
        }

    }

    /**
     * Holds only the most recent load; each loadImages call replaces it.
     */
    var job: Job? = null

    fun loadImages() {
        job = launch { refreshListContinuation() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> requireActivity().onBackPressed()
            R.id.item_filter -> {
                StorageImageFilterDialog().show(
                    requireActivity().supportFragmentManager,
                    "StorageImageFilterDialog"
                )
            }
            R.id.item_gallery -> {
                launch { CopyDreamImageCoroutine(this@StorageImageFragment).copyDreamImage() }
            }
            R.id.item_photo_call -> {
                activity?.toToolCenter("photoCalendar", dreamId)
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        // Every handled item returns true; unknown ids go to the superclass, and its result is
        // returned.
        return true
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // A dream-specific gallery uses the menu without the filter item.
        if (dreamId > 0) {
            inflater.inflate(R.menu.menu_image_no_filter, menu)
        } else {
            inflater.inflate(R.menu.menu_image, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        // A missing bundle or key leaves -1. With dreamId 5, the title and menu are the dream
        // gallery's. With 0 or -1 they are the app gallery's, but only -1 passes true as the
        // adapter's third argument.
        dreamId = arguments?.getLong("dreamId", -1) ?: -1
        initAppbar(view, if (dreamId > 0) "记本图库" else "应用图库")
        recyclerView = view.findViewById(R.id.recyclerView)
        progressBar = view.findViewById(R.id.progressBar)
        progressBar.useAccent()
        emptyView = view.findViewById(R.id.emptyView)
        fabDelete = view.findViewById(R.id.fabDelete)
        imageStore = ImageStore()
        val gridLayoutManager = GridLayoutManager(recyclerView.context, 3)
        gridLayoutManager.spanSizeLookup = ColorSpanSizeLookup(this, 1)
        recyclerView.layoutManager = gridLayoutManager
        // The adapter shares the AppState.pendingItems list itself, so the selection flags set by
        // the multi-delete event appear in the grid on the next redraw.
        val imageUi = ImageGridAdapter(
            requireActivity(),
            AppState.pendingItems,
            dreamId == -1L,
            this
        )
        recyclerView.adapter = imageUi
        fabDelete.setOnClickListener(ActionClickListener(this, 9))

        // The first load starts only after every lateinit field has been assigned.
        loadImages()
    }
}
