/*
 * Shows the music folders in a collapsible panel of MusicActivity and turns taps into EventBus
 * events. A tap on the header posts a panel-state event. A tap on a row posts the folder pick and
 * then the same panel-state event. The host pushes data in through swapDataSet or updateView, and
 * both also refresh the header from MusicRepositoryStore.currentMusicDir. The views are found
 * lazily through root, so they can only be used after onViewCreated.
 */
package nian.so.music

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.BaseDefaultFragment
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

class MusicDirPickFragment : BaseDefaultFragment() {

    private var parentActivity: MusicActivity? = null

    private lateinit var root: View

    private val pickerLayout: View by lazy { root.findViewById<View>(R.id.pickerLayout) }

    val recyclerView: RecyclerView by lazy { root.findViewById<RecyclerView>(R.id.recyclerView) }
    val filePath: TextView by lazy { root.findViewById<TextView>(R.id.filePath) }

    /**
     * Starts with an empty list until swapDataSet fills it, and passes dirClick as the callback
     * for rows.
     */
    private val dirAdapter: MusicHomeDirAdapter by lazy { MusicHomeDirAdapter(requireContext(), mutableListOf(), ::dirClick) }
    private val animatorDuration = 220L;

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host of any other type fails the cast, and this is rethrown as a RuntimeException
            // that names the host's class.
            parentActivity = context as MusicActivity
        } catch (e: ClassCastException) {
            throw RuntimeException(context.javaClass.simpleName + " must be an instance of MusicActivity")
        }
    }

    override fun onDetach() {
        super.onDetach()
        parentActivity = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_music_dir_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before initRecyclerView, because the lazy recyclerView reads root.
        root = view
        initRecyclerView()
        pickerLayout.setOnClickListener {
            EventBus.getDefault().post(MusicDirPickPanelStateEvent())
        }
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = dirAdapter
    }

    private fun dirClick(i: Int) {
        // The pick is posted before the panel-state event.
        EventBus.getDefault().post(MusicDirPickEvent(i))
        EventBus.getDefault().post(MusicDirPickPanelStateEvent())
    }

    fun swapDataSet(it: List<MusicDir>) {
        updateTitle()
        dirAdapter.swapDataSet(it)
    }

    private fun updateTitle() {
        val dir = MusicRepositoryStore.currentMusicDir
        // When no current folder is set, the header shows a fixed placeholder text.
        filePath.text = dir?.name ?: "暂无音乐文件夹"
    }

    fun updateView() {
        updateTitle()
        // Redraws every row without changing the list.
        dirAdapter.notifyDataSetChanged()
    }

    private val fileIcon: View by lazy { requireView().findViewById<View>(R.id.fileIcon) }

    private val openAnimator: ObjectAnimator by lazy {
        // The start angles are fixed. A reversal begins from its own start angle, not from where
        // the interrupted turn stopped.
        ObjectAnimator.ofFloat(fileIcon, "rotation", 0f, 180f).apply {
            interpolator = AccelerateInterpolator()
            duration = animatorDuration
        }
    }

    private val closeAnimator: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(fileIcon, "rotation", 180f, 0f).apply {
            interpolator = AccelerateInterpolator()
            duration = animatorDuration
        }
    }

    fun onPanelExpanded() {
        // Cancels the opposite turn so that only one animator drives the icon's rotation. If that
        // turn is cut off at 90°, the icon jumps to 0°.
        if (closeAnimator.isRunning) {
            closeAnimator.cancel()
        }
        openAnimator.start()
    }

    fun onPanelCollapsed() {
        if (openAnimator.isRunning) {
            openAnimator.cancel()
        }
        closeAnimator.start()
    }
}
