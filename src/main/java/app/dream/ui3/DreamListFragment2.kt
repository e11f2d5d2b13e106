/*
 * Shows the user's dreams as a grid with a header of avatar and title, and keeps them current
 * through EventBus events. The fragment registers with EventBus in onCreate and unregisters in
 * onDestroy. In between, a new dream, a hidden dream or a reloadData call each launch a
 * RefreshHomeTask, and a new head image launches an AvatarLoader. onViewCreated looks up the views
 * and wires the title's tap and long press. It also debounces avatar taps, sizes the grid from the
 * user's column setting, builds the DayCountAdapter and starts loading the header.
 */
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import app.actions.ViewClickHandler
import app.link.sort.EventListenerAdapter
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch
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
import nian.so.view.HomeDreamShow

class DreamListFragment2 : BaseStepFragment(), OnStartDragListener {
    /**
     * Set in onViewCreated; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: DayCountAdapter

    var recyclerView: RecyclerView? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var avatarView: AppCompatImageView? = null
    var user: LocalUser? = null

    /**
     * Both columnCount and itemPadding stay 0 until onViewCreated computes them.
     */
    var columnCount = 0
    var itemPadding = 0

    var titleView: TextView? = null

    override fun notifyStepDataSetChanged() {

    }

    override fun onRefreshDataAndView() {

    }

    /**
     * This list is handed to the DayCountAdapter built in onViewCreated.
     */
    val items = ArrayList<HomeDreamShow>()

    val animationItem = AnimationItem("Slide from bottom", R.anim.item_animation_from_bottom)
    val dreamTag = DreamTag("")

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddDreamTitleSettingEvent(event: AddDreamTitleSettingEvent) {
        // titleView is null until onViewCreated, so an event that arrives earlier changes nothing.
        titleView?.text = event.value
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_dream_list2, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts for the whole fragment lifetime, so subscribers can run while no view
        // exists. They only touch nullable view fields or launch tasks.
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
        // Title tap goes to ActionClickListener kind 1; long press goes to ViewClickHandler kind 9.
        titleView?.setOnClickListener(ActionClickListener(this, 1))
        titleView?.setOnLongClickListener(ViewClickHandler(9, this))

        val avatars = avatarView!!
        // share() lets the buffer and its debounce boundary use one click listener. For example,
        // three taps 100 ms apart produce one list of three clicks, 200 ms after the last tap.
        val clicks = RxView.clicks(avatars).share()
        // Avatar clicks are buffered until 200 ms of quiet, then EventListenerAdapter(21, this) gets
        // the list of clicks; errors go to ClickDispatcher.
        val debounced = clicks.debounce(200L, TimeUnit.MILLISECONDS)
        addDisposable(clicks.buffer(debounced).observeOn(AndroidSchedulers.mainThread()).subscribe(EventListenerAdapter(21, this), ClickDispatcher(1)))

        // The column count comes from the user's setting. The padding is then derived from the
        // screen width, that count and the grid padding dimension.
        columnCount = getUserDreamSize(App.app)
        itemPadding = ScreenHelper.getPadding(displayMetricsWidth, columnCount, R.dimen.grid_recycler_padding.toPixel())

        val activity = requireActivity()
        adapter = DayCountAdapter(activity, StepActionHandler(this), items, itemPadding)
        val top = R.dimen.spacing_small.toPixel()
        recyclerView?.apply {
            // Left, right and bottom use the computed item padding; only the top uses the small
            // spacing.
            setPadding(itemPadding, top, itemPadding, itemPadding)
            layoutManager = GridLayoutManager(context, columnCount)
        }

        // Header loading starts once the views are found and the grid is set up.
        launch { loadHeader() }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewDreamEvent(event: NewDreamEvent) {
        event.type
        // Each event launches a new coroutine, so several quick events run several refreshes.
        launch { RefreshHomeTask(this@DreamListFragment2).run() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewUserHeadImageEvent(event: NewUserHeadImageEvent) {
        event.type
        // A new head image reloads only the avatar, not the dream grid.
        launch { AvatarLoader(this@DreamListFragment2).load() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHideDreamEvent(event: HideDreamEvent) {
        event.type
        launch { RefreshHomeTask(this@DreamListFragment2).run() }
    }

    override fun reloadData() {
        // reloadData runs the same RefreshHomeTask as the dream events.
        launch { RefreshHomeTask(this@DreamListFragment2).run() }
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        throw NullPointerException()
    }
}
