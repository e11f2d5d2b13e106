/*
 * Builds the local music home screen, which has three parts: a song list fed by MusicViewModel, a
 * bottom-sheet player panel holding the mini player and a PlainPlayerFragment, and a second bottom
 * sheet holding the directory picker. LiveData from the view model fills the song adapter and the
 * picker. Event-bus events drive reloading, opening a directory and toggling the directory sheet.
 * Slide callbacks fade the mini player and a dim overlay with the sheet offset, and expanding the
 * player closes the directory sheet. The activity's back handling uses the public panel methods,
 * which need setupBottomSheet to have run in onViewCreated.
 */
package nian.so.music

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import nian.so.base.gone
import nian.so.base.visible
import nian.so.music.blacklist.MusicBlacklistBottomSheetFragment
import nian.so.helper.ATHUtil
import nian.so.helper.ColorUtil
import nian.so.helper.colorButtons
import nian.so.music.history.MusicHistoryBottomSheetFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sa.nian.so.R

class MusicHomeFragment : AbsMusicServiceFragment() {

    private val viewModel: MusicViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment stays registered from onCreate until onDestroy, so events can arrive while
        // no view exists. The panel-state handler relies on setupBottomSheet having already run.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_music_home, container, false)
    }

    /**
     * Each lazy view lookup caches the view found on first access and keeps it for the fragment's
     * lifetime.
     */
    private val emptyMsg: View by lazy {
        requireView().findViewById<View>(R.id.emptyMsg)
    }

    private val dimBackground: View by lazy {
        requireView().findViewById<View>(R.id.dimBackground)
    }

    private var miniPlayerFragment: MiniPlayerFragment? = null
    private var filePathFragment: MusicDirPickFragment? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppbar(view, "本地音乐")
        initRecyclerView()
        // Looks up the picker among this fragment's child fragments. It stays null if no fragment
        // has that id, and the null-safe calls below then skip it.
        filePathFragment = whichFragment<MusicDirPickFragment>(R.id.musicDirPickFragment)


        view.findViewById<View>(R.id.menu_timer).setOnClickListener {
            val tag = MusicHomeFragment::class.java.toString()
            SleepTimerDialog().show(parentFragmentManager, tag)
        }
        view.findViewById<View>(R.id.menu_blacklist).setOnClickListener {
            val sheet = MusicBlacklistBottomSheetFragment.newInstance()
            activity?.let {
                sheet.show(it.supportFragmentManager, "MusicBlacklistBottomSheetFragment")
            }
        }
        view.findViewById<View>(R.id.menu_info).setOnClickListener {
            showInfoDialog()
        }
        view.findViewById<View>(R.id.menu_history).setOnClickListener {
            val sheet = MusicHistoryBottomSheetFragment.newInstance()
            activity?.let {
                sheet.show(it.supportFragmentManager, "MusicHistoryBottomSheetFragment")
            }
        }


        // An empty list shows the empty message and clears the adapter. Any other list hides the
        // message and replaces the adapter contents.
        viewModel.songs.observe(viewLifecycleOwner, Observer {
            if (it.isNotEmpty()) {
                emptyMsg.gone()
                songAdapter.swapDataSet(it)
            } else {
                emptyMsg.visible()
                songAdapter.swapDataSet(listOf())
            }
        })
        viewModel.dirs.observe(viewLifecycleOwner, Observer {
            if (it.isNotEmpty())
                filePathFragment?.swapDataSet(it)
            else
                filePathFragment?.swapDataSet(listOf())
        })

        val fragment = PlainPlayerFragment()
        childFragmentManager.commit {
            replace(R.id.playerFragmentContainer, fragment)
        }
        // Applies the commit immediately, so child fragments are in place before the mini player
        // lookup and sheet setup that follow.
        childFragmentManager.executePendingTransactions()

        miniPlayerFragment = whichFragment(R.id.miniPlayerFragment)
        // Tapping the mini player expands the player sheet.
        miniPlayerFragment?.view?.setOnClickListener { expandPanel() }

        setupBottomSheet()

        // The overlay uses the theme's window background at half alpha, with gray as the fallback
        // when the attribute cannot be resolved.
        val background =
            ATHUtil.resolveColor(requireContext(), android.R.attr.windowBackground, Color.GRAY)
        dimBackground.setBackgroundColor(ColorUtil.withAlpha(background, 0.5f))
        // Tapping the dimmed area closes both sheets.
        dimBackground.setOnClickListener {
            println("dimBackground")
            collapsePanel()
            collapsePanel2()
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up closes the whole activity and consumes the event.
            android.R.id.home -> {
                activity?.finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }


    private val panelState: Int
        get() = bottomSheetBehavior.state

    private val panelState2: Int
        get() = bottomSheetBehavior2.state


    /**
     * Both behaviors are lateinit and assigned in setupBottomSheet; reading them earlier throws.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>

    private lateinit var bottomSheetBehavior2: BottomSheetBehavior<FrameLayout>

    private val bottomSheetCallbackList = object : BottomSheetBehavior.BottomSheetCallback() {

        // slideOffset runs from 0 (collapsed) to 1 (expanded) and drives both the mini player fade
        // and the overlay alpha. At 0.25, for example, the mini player is at 0.75 alpha and the
        // overlay at 0.25.
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            setMiniPlayerAlphaProgress(slideOffset)
            dimBackground.visible()
            dimBackground.alpha = slideOffset
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_EXPANDED -> {
                    onPanelExpanded()
                    // Expanding the player closes the directory sheet, so only one sheet stays
                    // open.
                    collapsePanel2()
                }
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    onPanelCollapsed()
                    // The overlay is hidden only when a sheet reaches collapsed; during slides it
                    // stays visible.
                    dimBackground.gone()
                }
                else -> {
                    println("Do something")
                }
            }
        }
    }

    /**
     * Counterpart for the directory sheet: it dims the background without touching the mini player
     * and forwards expand and collapse to the picker fragment. Unlike the player sheet, it does
     * not close the other sheet.
     */
    private val bottomSheetCallbackList2 = object : BottomSheetBehavior.BottomSheetCallback() {

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            dimBackground.visible()
            dimBackground.alpha = slideOffset
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_EXPANDED -> {
                    filePathFragment?.onPanelExpanded()
                }
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    filePathFragment?.onPanelCollapsed()
                    dimBackground.gone()
                }
                else -> {
                    println("Do something")
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // No slide callback fires when the screen resumes with the player already expanded, so the
        // mini player is hidden here explicitly.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            setMiniPlayerAlphaProgress(1f)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Detaches both callbacks so the behaviors no longer call back into this fragment once it
        // is destroyed.
        bottomSheetBehavior.removeBottomSheetCallback(bottomSheetCallbackList)
        bottomSheetBehavior2.removeBottomSheetCallback(bottomSheetCallbackList2)
    }

    private val songAdapter: MusicHomeSongAdapter by lazy {
        MusicHomeSongAdapter(requireContext(), arrayListOf(), ::songDetail)
    }

    /**
     * Handles actions from the song adapter: code 0 opens the song detail dialog, and any other
     * code is ignored.
     */
    private fun songDetail(i: Int, song: Song) {
        when (i) {
            0 -> {
                SongDetailDialog.create(song).show(childFragmentManager, "SONG_DETAIL")
            }
        }
    }

    private val songRecyclerView: RecyclerView by lazy {
        requireView().findViewById<RecyclerView>(R.id.songRecyclerView)
    }

    private val slidingPanel: FrameLayout by lazy {
        requireView().findViewById<FrameLayout>(R.id.slidingPanel)
    }
    private val slidingDirPanel: FrameLayout by lazy {
        requireView().findViewById<FrameLayout>(R.id.slidingDirPanel)
    }

    private fun initRecyclerView() {
        songRecyclerView.apply {
            layoutManager = LinearLayoutManager(this.context)
            adapter = songAdapter
        }
    }

    /**
     * Alpha is the inverse of the slide progress. At exactly 1 the mini player is set to GONE so
     * it no longer takes taps; otherwise it stays VISIBLE.
     */
    private fun setMiniPlayerAlphaProgress(progress: Float) {
        val alpha = 1 - progress
        miniPlayerFragment?.view?.alpha = alpha
        miniPlayerFragment?.view?.visibility = if (alpha == 0f) View.GONE else View.VISIBLE
    }

    open fun onPanelExpanded() {
        onPaletteColorChanged()
    }

    open fun onPanelCollapsed() {}


    private fun onPaletteColorChanged() {
        if (panelState == BottomSheetBehavior.STATE_EXPANDED) {
        }
    }

    /**
     * Used by the activity's back handling to decide whether a back press should close this sheet.
     */
    fun isPanelExpand(): Boolean {
        return bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED
    }

    fun isPanelExpand2(): Boolean {
        return bottomSheetBehavior2.state == BottomSheetBehavior.STATE_EXPANDED
    }

    private fun expandPanel() {
        // Hides the mini player right away rather than waiting for slide callbacks.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        setMiniPlayerAlphaProgress(1f)
    }

    fun collapsePanel() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun expandPanel2() {
        bottomSheetBehavior2.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun collapsePanel2() {
        bottomSheetBehavior2.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun setupSlidingUpPanel() {
        slidingPanel.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                slidingPanel.viewTreeObserver.removeOnGlobalLayoutListener(this)
                when (panelState) {
                    BottomSheetBehavior.STATE_EXPANDED -> onPanelExpanded()
                    BottomSheetBehavior.STATE_COLLAPSED -> onPanelCollapsed()
                }
            }
        })
    }

    private fun setupBottomSheet() {

        // BottomSheetBehavior.from needs each panel to be a CoordinatorLayout child with a
        // bottom-sheet behavior, and throws otherwise. The callbacks added here are removed in
        // onDestroy.
        bottomSheetBehavior = BottomSheetBehavior.from(slidingPanel)
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallbackList)

        bottomSheetBehavior2 = BottomSheetBehavior.from(slidingDirPanel)
        bottomSheetBehavior2.addBottomSheetCallback(bottomSheetCallbackList2)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MusicSelectedChangeEvent) {
        viewModel.update()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MusicDirPickEvent) {
        // Opens the picked directory in the view model, then asks the picker to update its view.
        viewModel.openDir(event.position)
        filePathFragment?.updateView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MusicDirPickPanelStateEvent) {
        // Toggles the directory sheet: from expanded it goes to collapsed, and from any other
        // state, including mid-drag, it goes to expanded.
        if (bottomSheetBehavior2.state == BottomSheetBehavior.STATE_EXPANDED) {
            collapsePanel2()
        } else {
            expandPanel2()
        }
    }


    private fun showInfoDialog() {
        val builder = AlertDialog.Builder(requireActivity(), R.style.NianDialogStyle)
        // The dialog is cancelable and the positive button has no listener, so either way the
        // dialog just closes.
        builder.setCancelable(true)
        val msg = """
1.本地音乐只显示保存在手机公开存储目录里的音乐，不支持在线音乐播放和流媒体音乐播放。
2.音乐按照所属文件夹分类，一个文件夹一个目录。文件夹内排序按照文件的 TRACK 属性排序。
3.不需要显示的文件夹可以通过右上角添加至黑名单。
4.如果歌曲名显示乱码，建议使用 Mp3tag 之类的软件修改文件的编码格式。
5.歌曲详情页的封面取自歌曲自带的数据，如果歌曲没有自带封面数据，也可以在文件夹中添加 cover.jpg 用来显示。
6.歌曲名称和 TRACK 属性可以点击详情查看，文件名不一定是歌曲名。

7.界面样式及功能实现参考开源软件 Retro Music，特此鸣谢。
""".trimIndent()
        builder.setMessage(msg)
        builder.setPositiveButton("知道了", null)
        val dialog = builder.create()
        dialog.colorButtons().show()
    }


}

/**
 * Finds a child fragment by container id and casts it to T without a runtime check. A fragment of
 * another type fails only where the caller uses the result as T, and a missing fragment gives
 * null.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Fragment.whichFragment(@IdRes id: Int): T? {
    return this.childFragmentManager.findFragmentById(id) as T?
}
