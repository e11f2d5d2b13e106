package app.dream.ui3

import app.step.StepActionHandler
import app.clock.edit.DayCountAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import consumers.ActionConsumer
import kotlinx.coroutines.launch
import listeners.LongClickHandler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit
import nian.so.App
import nian.so.R
import nian.so.event.AddDreamTitleSettingEvent
import nian.so.event.HideDreamEvent
import nian.so.event.NewDreamEvent
import nian.so.event.NewUserHeadImageEvent
import nian.so.helper.AnimationItem
import nian.so.helper.OnStartDragListener
import nian.so.helper.ScreenHelper
import nian.so.helper.getUserDreamSize
import nian.so.helper.toPixel
import nian.so.model.LocalUser
import nian.so.recent.DreamTag

/**
 * Grid of dreams; column count and padding come from user and screen settings.
 */
class DreamListFragment2 : BaseFragment(), OnStartDragListener {
    lateinit var adapter: DayCountAdapter

    var recyclerView: RecyclerView? = null
    var avatarView: AppCompatImageView? = null
    var user: LocalUser? = null

    var columnCount = 0
    var itemPadding = 0

    var titleView: TextView? = null

    override fun notifyStepDataSetChanged() {

    }

    override fun onRefreshDataAndView() {

    }

    val items = ArrayList<Any>()

    val animationItem = AnimationItem("Slide from bottom", R.anim.item_animation_from_bottom)
    val dreamTag = DreamTag("")

    /**
     * EventBus handlers run on the main thread; the view may be gone while the fragment is
     * registered, so titleView is used null-safely.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddDreamTitleSettingEvent(event: AddDreamTitleSettingEvent) {
        titleView?.text = event.value
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_dream_list2, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered from onCreate to onDestroy, paired with the unregister below, so events
        // arrive across view recreation.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.exRecyclerView)

        val appBarLayout = view.findViewById<AppBarLayout>(R.id.app_bar)
        avatarView = view.findViewById(R.id.avatar)

        val avatarImage = view.findViewById<ImageView>(R.id.avatar)
        titleView = view.findViewById(R.id.dream)
        // Title tap goes to ViewClickHandler kind 1; long press goes to LongClickHandler kind 9.
        titleView?.setOnClickListener(ViewClickHandler(this, 1))
        titleView?.setOnLongClickListener(LongClickHandler(9, this))

        val avatars = avatarView!!
        val clicks = com.bumptech.glide.d_2.c(avatars).i()
        // Avatar clicks pass through a 200 ms window before ActionConsumer(21, this) handles them;
        // errors go to ErrorConsumer.
        val debounced = clicks.b(200L, TimeUnit.MILLISECONDS)
        U1.g_2(clicks, debounced, 0).h(M1.b_2.a()).j(ActionConsumer(21, this), ErrorConsumer.INSTANCE)

        columnCount = App.app.getUserDreamSize()
        // Padding is derived from screen width, column count and grid_recycler_padding, and the
        // same value is given to the adapter and to the list sides and bottom.
        itemPadding = ScreenHelper.getPadding(getDisplayMetricsWidth(), columnCount, R.dimen.grid_recycler_padding.toPixel())

        val activity = requireActivity()
        adapter = DayCountAdapter(activity, StepActionHandler(this), items, itemPadding)
        // The top edge uses spacing_small instead of itemPadding.
        val top = R.dimen.spacing_small.toPixel()
        recyclerView?.apply {
            setPadding(itemPadding, top, itemPadding, itemPadding)
            layoutManager = GridLayoutManager(context, columnCount)
        }

        // The header loads in a coroutine so onViewCreated returns without waiting.
        launch(block = HeaderLoadCoroutine(this))

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewDreamEvent(event: NewDreamEvent) {
        event.type
        // New dreams, hidden dreams and reloadData all lead to the same full RefreshHomeTask.
        launch(block = RefreshHomeTask(this))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewUserHeadImageEvent(event: NewUserHeadImageEvent) {
        event.type
        launch(block = AvatarLoader(this))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHideDreamEvent(event: HideDreamEvent) {
        event.type
        launch(block = RefreshHomeTask(this))
    }

    override fun reloadData() {
        launch(block = RefreshHomeTask(this))
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        throw NullPointerException()
    }
}
