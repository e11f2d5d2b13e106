/*
 * Displays the home grid of dreams, grouped under tags, and keeps it current by reloading whenever
 * EventBus reports a new or hidden dream or the user pulls to refresh. initViewBg reads dreams,
 * the global tag config and the user on the IO dispatcher, then replaces the shared `list` on the
 * main thread. The adapter holds that same list, so each reload must be followed by a data-set
 * notification. onViewCreated wires the views, then runs initViewBg before it attaches the adapter
 * and loads the avatar, because the avatar comes from the `user` field that initViewBg fills.
 */
package nian.so.view

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.App
import nian.so.helper.AddDreamTitleSettingEvent
import nian.so.helper.AnimationItem
import nian.so.helper.HideDreamEvent
import nian.so.helper.NewDreamEvent
import nian.so.helper.NewUserHeadImageEvent
import nian.so.helper.OnStartDragListener
import nian.so.helper.RandomDialogEvent
import nian.so.helper.ScreenHelper
import nian.so.helper.doubleClickDream
import nian.so.helper.getUserAddDreamTitle
import nian.so.helper.getUserDreamSize
import nian.so.helper.loadUserImage
import nian.so.helper.runLayoutAnimation
import nian.so.helper.toBelmeTra
import nian.so.helper.toPixel
import nian.so.model.Dream
import nian.so.model.LocalUser
import nian.so.model.NianStore
import nian.so.model.queryAllDreamOfHome
import nian.so.model.queryGlobalConfig
import nian.so.model.queryUser
import nian.so.helper.useAccent
import nian.so.recent.DreamTag

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sa.nian.so.R

/**
 * Also acts as the drag-start callback, forwarding to mItemTouchHelper.
 */
class DreamsFragment : BaseRefreshF(), OnStartDragListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dreams_fragment, container, false)

    private var recyclerView: RecyclerView? = null

    private var appbar: AppBarLayout? = null

    private var head: AppCompatImageView? = null

    private var addDream: TextView? = null

    private var imageBg: ImageView? = null

    private val list = ArrayList<HomeDreamShow>()

    private lateinit var adapter: DreamRecyclerViewAdapter

    private val mSelectedItem = AnimationItem("Slide from bottom", R.anim.grid_layout_animation_from_bottom)

    private var padding: Int = 0

    private var widthNum: Int = 0

    private var mItemTouchHelper: ItemTouchHelper? = null

    private var user: LocalUser? = null

    private val userDreamSize : Int by lazy {
        context.getUserDreamSize()
    }

    private val EMPTY_TAG = DreamTag("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole lifetime rather than the view's, so events can
        // arrive while no view exists; the handlers reach views only through safe calls.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewUserHeadImageEvent(event: NewUserHeadImageEvent) {
        launch {
            // Reads the stored user on the IO dispatcher, then loads the new avatar back on the
            // main thread.
            val data = withContext(Dispatchers.IO) {
                NianStore.getInstance().queryUser()
            }
            head?.loadUserImage(data?.image)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddDreamTitleSettingEvent(event: AddDreamTitleSettingEvent) {
        addDream?.text = event.value
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewDreamEvent(event: NewDreamEvent) {
        onNewDreamEvent()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHideDreamEvent(event: HideDreamEvent) {
        onNewDreamEvent()
    }

    private fun onNewDreamEvent() {
        launch {
            try {
                // Rebuilds the list first so the adapter's notification sees the new rows; any
                // exception is printed and the grid keeps its old contents.
                initViewBg()
                loadingData(false)
                recyclerView?.adapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindView(view)

        launch {
            initViewBg()
            // Attached only after initViewBg has filled the list, so the layout animation runs
            // over real items.
            recyclerView?.adapter = adapter
            recyclerView?.runLayoutAnimation(mSelectedItem)

            // `user` was set inside initViewBg earlier in this coroutine. A blank image string
            // gets the line-colour tint, but a null image does not, because `isBlank()==true` is
            // false for null.
            head?.loadUserImage(user?.image)
            if (user?.image?.isBlank()==true) {
                head?.useAccent(ContextCompat.getColor(requireContext(), R.color.line))
            }

            val diaryTitle = withContext(Dispatchers.IO) {
                context?.getUserAddDreamTitle()
            }
            updateAddDreamTitle(diaryTitle)
        }
    }

    private fun bindView(view: View) {
        recyclerView = view.findViewById(R.id.recyclerview)
        appbar = view.findViewById(R.id.appbar)
        head = view.findViewById(R.id.head)
        imageBg = view.findViewById(R.id.head)

        addDream = view.findViewById(R.id.add_dream)

        addDream?.setOnClickListener {
            NewDreamDialog.instance(requireActivity())
        }

        addDream?.setOnLongClickListener {
            DreamTitleSettingDialog.instance(requireActivity())
            // Returning true consumes the long click.
            return@setOnLongClickListener true
        }

        // Shared so that the buffer and its debounce boundary both read one click stream instead
        // of subscribing to the view twice.
        val shareHead = RxView.clicks(head!!).share()

        // Clicks are grouped until 200 ms pass without a new one; several clicks in a burst open the random dialog
        shareHead
            .buffer(shareHead.debounce(200, TimeUnit.MILLISECONDS))
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ list ->
            when {
                list.size > 1 -> {
                    EventBus.getDefault().post(RandomDialogEvent())
                }
                else -> {
                    UserInfoDialog.instance(requireActivity())
                }
            }
        }, ThrowableSingleConsumer)

        // Used as the grid's span count in setupRecyclerView.
        widthNum = App.get().getUserDreamSize()

        // Horizontal padding computed by ScreenHelper from the display width, the user's dream
        // size and an 80dp dimension; the adapter also receives it.
        padding = ScreenHelper.getPadding(
            displayMetricsWidth,
            userDreamSize,
            R.dimen.dpOf80.toPixel()
        )

        val clickItem: DreamsItemClickListener = object : DreamsItemClickListener {
            override fun onItemClick(dream: Dream) {
                clickItem(dream)
            }

            override fun onItemDoubleClick(dream: Dream) {
                doubleClickItem(dream)
            }

        }

        // The adapter gets the fragment's own `list` instance, so initViewBg can refresh it in
        // place without creating a new adapter.
        adapter = DreamRecyclerViewAdapter(
            requireActivity(),
            clickItem,
            list,
            padding
        )

        setupRecyclerView()

    }

    /**
     * Builds one entry per tag, with type 1, followed by one entry per untagged dream, with type
     * 0. Example: dreams 1, 2 and 3, and a tag A with ids [2, 5], give A:[2], then [1], then [3].
     * Id 5 is skipped because no queried dream has it.
     */
    suspend fun initViewBg() = withContext(Dispatchers.IO) {
        var allDreams = NianStore.getInstance().queryAllDreamOfHome(true)
        // A LinkedHashMap keeps query order and indexes dreams by id; if two dreams share an id,
        // the later one wins.
        val map = LinkedHashMap<Long, Dream>()
        val boundDreamIds = mutableListOf<Long>()
        if (allDreams.isNotEmpty()) {
            allDreams.onEach {
                map[it.id] = it
            }
        }
        val config = NianStore.getInstance().queryGlobalConfig()
        user = NianStore.getInstance().queryUser()
        val tagWithDreams = config.tagWithDreams
        val homeDreamShows = mutableListOf<HomeDreamShow>()
        if (tagWithDreams.isNotEmpty()) {
            tagWithDreams.onEach {
                if (it.dreamIds.isNotEmpty()) {
                    val dreamList = mutableListOf<Dream>()
                    it.dreamIds.onEach { it ->
                        val dream = map[it]
                        dream?.let {
                            boundDreamIds.add(it.id)
                            dreamList.add(dream)
                        }
                    }
                    homeDreamShows.add(HomeDreamShow(1, dreamList, it.dreamTag))
                } else {
                    // Tags with no dream ids still get an empty group.
                    homeDreamShows.add(HomeDreamShow(1, mutableListOf<Dream>(),it.dreamTag))
                }
            }
        }
        val noTagDreams = mutableListOf<Dream>()
        allDreams.onEach {
            if (!boundDreamIds.contains(it.id)) {
                noTagDreams.add(it)
            }
        }
        if (noTagDreams.isNotEmpty()) {
            noTagDreams.onEach {
                homeDreamShows.add(HomeDreamShow(0, mutableListOf(it), EMPTY_TAG))
            }
        }

        // Swapped on the main thread because the adapter reads this same list during layout.
        withContext(Dispatchers.Main) {
            list.clear()
            list.addAll(homeDreamShows)
        }
    }

    private fun doubleClickItem(dream: Dream) {
        dream.doubleClickDream(requireActivity())
    }

    private fun clickItem(dream: Dream) {
        activity?.apply {
            toBelmeTra(dream)
        }
    }

    private fun setupRecyclerView() {
        val margin = R.dimen.dpOf12.toPixel()
        // Top padding is a fixed 12dp; the other three sides use the computed padding.
        recyclerView?.setPadding(padding, margin, padding, padding)
        recyclerView?.run {
            layoutManager = GridLayoutManager(context, widthNum)
        }
    }


    override fun notifyStepDataSetChanged() {

    }

    override fun onRefreshDataAndView() {

    }

    override fun onRefresh() {
        super.onRefresh()
        // Pull-to-refresh reuses the same reload path as the dream events.
        onNewDreamEvent()
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        mItemTouchHelper!!.startDrag(viewHolder)
    }

    private fun updateAddDreamTitle(value: String?) {
        // A null or empty saved title falls back to a fixed default label. The view becomes
        // visible only once a title is set, so it never shows an empty label.
        if (!TextUtils.isEmpty(value)) {
            addDream?.text = value
        } else {
            addDream?.text = "添加记本"
        }
        addDream?.visibility = View.VISIBLE
    }

}
