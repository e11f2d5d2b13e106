/*
 * Shows the blacklisted paths in a bottom sheet and lets the user remove an entry or pick an audio
 * file whose derived folder gets added. Picking opens a system chooser from the host activity, and
 * a BlackFilePickEvent received on the EventBus carries a picked file; the fragment stays
 * registered from onCreate to onDestroy. Every change goes through BlacklistStore, whose callback
 * runs initData to copy the store's paths into the list shared with the adapter and redraw it.
 * initView must run before initData, because initData uses recyclerView.
 */
package nian.so.music.blacklist

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.App
import nian.so.helper.BlackFilePickEvent
import nian.so.helper.convertToFile
import nian.so.helper.getDirFromPath
import nian.so.helper.useAccentColor
import nian.so.view.component.BaseBottomSheetFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sa.nian.so.R

class MusicBlacklistBottomSheetFragment : BaseBottomSheetFragment() {

    companion object {
        fun newInstance(): MusicBlacklistBottomSheetFragment {
            return MusicBlacklistBottomSheetFragment()
        }
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var sheetTitle: TextView
    private lateinit var historyCount: TextView
    private lateinit var add: MaterialButton
    /**
     * The same list object is handed to the adapter, so it is refilled in place and never
     * replaced.
     */
    private val data: MutableList<MusicBlackShow> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the register call in onCreate; without it the bus would keep delivering to,
        // and referencing, a destroyed fragment.
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The base result is ignored; this sheet's own layout is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_bs_music_black, container, false)
    }

    private fun initView(v: View) {
        recyclerView = v.findViewById(R.id.historyList)
        historyCount = v.findViewById(R.id.count)
        sheetTitle = v.findViewById(R.id.sheetTitle)
        add = v.findViewById(R.id.add)

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The method reference makes itemClick the adapter's delete callback.
        recyclerView.adapter = BlackListAdapter(data, ::itemClick)
        add.useAccentColor()

        add.setOnClickListener {
            pickAudio()
        }
    }

    private fun itemClick(musicBlackShow: MusicBlackShow) {
        val file = File(musicBlackShow.item)
        // The stored string is wrapped in a File unchanged; after removal the list reloads and
        // shows the update toast.
        BlacklistStore.removePath(file) {
            initData(true)
        }
    }

    /**
     * 选择音频，系统
     */
    private fun pickAudio() {
        val photoPickerIntent =
            Intent(Intent.ACTION_GET_CONTENT)
        photoPickerIntent.setType("audio/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
        try {
            // The result is delivered to the host activity's onActivityResult with request code
            // 135, not to this fragment.
            requireActivity().startActivityForResult(
                Intent.createChooser(
                    photoPickerIntent,
                    "选择音频文件"
                ), 135
            )
        } catch (e: ActivityNotFoundException) {
            // If no app can handle the intent, nothing opens and only a stack trace is logged.
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // initData runs only from the store's callback, after initView has set up recyclerView.
        BlacklistStore.initPath {
            initData()
        }
    }

    private fun initData(showToast: Boolean = false) {
        launch {
            // The paths are copied here, on the main thread that changes them, and mapped on IO.
            // The shared list is refilled and the adapter notified only after control returns to
            // the launch context.
            val paths = BlacklistStore.paths.toList()
            val shows = withContext(Dispatchers.IO) {
                paths.map { path -> MusicBlackShow(path) }
            }
            data.clear()
            data.addAll(shows)
            recyclerView.adapter?.notifyDataSetChanged()
            if (showToast) {
                App.toast("已更新")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BlackFilePickEvent) {
        val file = convertToFile(event.file, App.get() as Context)
        // On null only a toast is shown and nothing is added.
        if (file == null) {
            App.toast("文件为空")
        } else {
            val absolutePath = file.absolutePath
            // The path added is whatever getDirFromPath returns for the file's absolute path, not
            // the file's own path.
            val dirFromPath = getDirFromPath("", absolutePath)
            val folder = File(dirFromPath)
            BlacklistStore.addPath(folder) {
                initData()
            }
        }
    }

    override fun getCornerRadius(): Float {
        return requireContext().resources.getDimension(R.dimen.dpOf16)
    }

    override fun getStatusBarColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.background)
    }

    override fun getBackgroundColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.card)
    }

    override fun getPeekHeight(): Int {
        // getDimension returns pixels as a float, which toInt truncates to whole pixels.
        return requireContext().resources.getDimension(R.dimen.dpOf392).toInt()
    }
}
