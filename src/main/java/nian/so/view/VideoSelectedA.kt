/*
 * Shows the device's videos in a one-column list so the user can pick one and hand it back to
 * another screen. onCreate sets up the list and starts the media-store query. The query's
 * callback, handleFiles, reads each video's size, duration, dimensions and rotation on the IO
 * dispatcher, along with the dreams whose steps already refer to it. It then swaps the finished
 * list into data, which the inner adapter reads directly. Tapping a card calls select, which marks
 * one entry. The submit button posts the marked VideoSelectedShow on the default EventBus and
 * closes the screen.
 */
package nian.so.view

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.base.Dog
import nian.so.helper.ImageHelper
import nian.so.helper.StepWithDream
import nian.so.helper.TimeStore
import nian.so.helper.dfYYYYMMDDHHMMSS
import nian.so.helper.getViewTips
import nian.so.helper.initAppBar
import nian.so.helper.loadCenterCrop
import nian.so.helper.setStatusBarColor
import nian.so.helper.setViewTips
import nian.so.helper.toPixel
import nian.so.helper.toSystemVideo
import nian.so.helper.toVideoPlayer
import nian.so.helper.toast
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllVideoStep
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R
import sa.nian.so.filepicker.helper.MediaStoreHelper
import sa.nian.so.filepicker.loadercallbacks.FileResultCallback
import sa.nian.so.filepicker.models.PhotoDirectory

class VideoSelectedA : BaseDefaultActivity() {

    companion object {
        fun newIntent(activity: Activity): Intent {
            return Intent(activity, VideoSelectedA::class.java)
        }
    }

    lateinit var recyclerView: RecyclerView
    lateinit var pb: ProgressBar
    lateinit var msg: TextView
    lateinit var submit: Button
    lateinit var rootPath: String

    /**
     * Shared by the activity and the inner adapter; getItemCount and onBindViewHolder read it by
     * index, so it is only replaced as a whole after the IO work finishes.
     */
    val data = ArrayList<VideoSelectedShow>()
    val formatter = SimpleDateFormat("HH:mm:ss")

    /**
     * Refilled on every handleFiles run and read by checkPathInDreams while the list is built, so
     * it must be loaded before any checkPathInDreams call.
     */
    val nianVideos = ArrayList<StepWithDream>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_selected)
        ButterKnife.bind(this)

        setStatusBarColor()
        initAppBar("选择视频")

        recyclerView = findViewById(R.id.recyclerView)
        pb = findViewById(R.id.pb)
        msg = findViewById(R.id.msg)
        submit = findViewById(R.id.button_apply)

        // Passed to the adapter, which uses it as the Glide override size for a square thumbnail
        // request.
        val videoSize: Int = R.dimen.dpOf120.toPixel()
        recyclerView.layoutManager = GridLayoutManager(this, 1)
        recyclerView.adapter = VideoSelectedRecyclerViewAdapter(videoSize, object : VideoItemClick {
            override fun onClick(position: Int) {
                select(position)
            }
        })
        getDataFromMedia()

        // The label set by select is the only signal of a choice, so a matching label means
        // exactly one entry in data is marked and first cannot throw.
        submit.setOnClickListener {
            val value = submit.text.toString()
            if ("使用(1)" == value) {
                val show = data.first { it.selected }
                EventBus.getDefault().post(show)
                finish()
            } else {
                toast("至少点击选择一项视频")
            }
        }
        initTips()
    }

    private fun initTips() {
        launch {
            // The inner block returns the negation of getViewTips, and the outer test negates it
            // again, so the coroutine returns early when getViewTips is true; the tip runs only
            // when it is false, and it is then recorded as shown.
            if (!withContext(Dispatchers.IO) { !getViewTips(this@VideoSelectedA, "newFunctionStepVideo") }) {
                return@launch
            }
            setViewTips(this@VideoSelectedA, "newFunctionStepVideo", true)

            TapTargetSequence(this@VideoSelectedA)
                .targets(
                    TapTarget.forView(submit, "左侧点击预览，右侧点击选择", "推荐将视频都剪切到一个文件夹里，然后再添加到 nian（视频源文件很大，需要与nian文件夹分开备份，nian负责备份进展和图片，用户可手动备份视频文件夹）")
                        .tintTarget(false)
                        .id(1)
                )
                .start()
        }
    }

    private fun select(position: Int) {
        // Clears every other flag while setting the tapped one, which keeps at most one entry
        // selected for the submit handler.
        data.forEachIndexed { index, videoSelectedShow ->
            videoSelectedShow.selected = (index == position)
        }
        // Redraws every row because the previously selected row's background must also change.
        recyclerView.adapter?.notifyDataSetChanged()
        submit.text = "使用(1)"

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Empties the list the adapter reads, so no row can be bound from it afterwards.
        data.clear()

    }

    private fun getDataFromMedia() {

        val mediaStoreArgs = Bundle()
        mediaStoreArgs.putBoolean("SHOW_GIF", false)
        // Passed unchanged to MediaStoreHelper; the file picker interprets these keys.
        mediaStoreArgs.putInt("EXTRA_FILE_TYPE", 3)
        MediaStoreHelper.getDirs(contentResolver, mediaStoreArgs,
            object : FileResultCallback<PhotoDirectory> {
                override fun onResultCallback(files: List<PhotoDirectory>) {
                    handleFiles(files)
                }
            })
    }

    /**
     * Appends every dream whose step's images contain this path, so a video used in several steps
     * of one dream adds that dream more than once; onBindViewHolder filters repeated names when it
     * shows them.
     */
    fun checkPathInDreams(dreams: ArrayList<Dream>, path: String) {
        nianVideos.forEach {
            if (it.step.images.contains(path)) {
                dreams.add(it.dream)
            }
        }
    }

    private fun handleFiles(files: List<PhotoDirectory>) {
        // With no directories, the spinner is replaced by the empty message and no coroutine is
        // started.
        if (files.isEmpty()) {
            pb.visibility = View.GONE
            msg.text = "暂无视频文件"
            msg.visibility = View.VISIBLE
            return;
        }
        launch {
            val result = ArrayList<VideoSelectedShow>()
            withContext(Dispatchers.IO) {
                // A new list is built on the IO thread. It replaces the data, and the adapter is
                // told about the change, only after withContext returns, back on the calling
                // coroutine's dispatcher.
                rootPath = Environment.getExternalStorageDirectory().absolutePath
                nianVideos.clear()
                nianVideos.addAll(NianStore.getInstance().queryAllVideoStep())
                for (photoDirectory in files) {
                    // Entries whose file is missing or is not a regular file are skipped entirely,
                    // so the list can be shorter than the media store's count.
                    photoDirectory.medias.forEachIndexed { _, element ->
                        var width = 0
                        var height = 0
                        var vRotation = ""
                        var time = ""
                        var thumbnailPath = ""
                        val file = File(element.path)
                        val dreams = ArrayList<Dream>()
                        checkPathInDreams(dreams, element.path)

                        if (file.exists() && file.isFile) {
                            val retr = MediaMetadataRetriever()
                            try {
                                retr.setDataSource(element.path)
                                // The double-bang assertions throw when the retriever has no value
                                // for a key, and the catch below then leaves later fields at their
                                // defaults. For example, a clip of 3723000 ms formats as 01:02:03
                                // once the zone offset is removed.
                                val timeLong = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()

                                height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!.toInt()
                                width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!.toInt()
                                vRotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)!!
                                time = formatter.format(timeLong - TimeZone.getDefault().rawOffset) // 这里出来就是0时区，需要抹去时区差
                                val path = element.path
                                // Strips the external-storage root from the path, so
                                // /storage/emulated/0/DCIM/a.mp4 becomes /DCIM/a.mp4 when that is
                                // the root.
                                thumbnailPath = path.replace(rootPath, "")

                            } catch (e: Throwable) {
                                e.printStackTrace()
                            } finally {
                                retr.release()
                            }
                            // Runs after the finally block whether or not the metadata was read,
                            // so a file the retriever rejects is still listed with zero size, an
                            // empty duration and an empty rotation.
                            result.add(
                                VideoSelectedShow(
                                    false, file.name,
                                    Uri.fromFile(file), getSize(file.length()), time,
                                    TimeStore.formatTime(file.lastModified() / 1000, dfYYYYMMDDHHMMSS), element.path,
                                    thumbnailPath,
                                    height, width, dreams, vRotation
                                )
                            )
                        }
                    }
                }
            }
            data.clear()
            data.addAll(result)
            pb.visibility = View.GONE
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Integer division finds the largest unit of at least one, and float division gives the
     * two-decimal value. For example, 1572864 bytes gives 1572864 / 1048576 = 1, which shows as
     * 1.50 MB. Sizes under 1024 are shown as whole bytes.
     */
    fun getSize(size: Long): String {
        val format = DecimalFormat("0.00")
        var result = ""
        when {
            size / 1073741824 >= 1 -> {
                result = format.format(size.toFloat() / 1073741824) + " GB"
            }
            size / 1048576 >= 1 -> {
                result = format.format(size.toFloat() / 1048576) + " MB"
            }
            size / 1024 >= 1 -> {
                result = format.format(size.toFloat() / 1024) + " KB"
            }
            else -> {
                result = size.toString() + " B"
            }
        }
        return result

    }

    inner class VideoSelectedRecyclerViewAdapter(private val videoSize: Int,  val click: VideoItemClick) :
        RecyclerView.Adapter<VideoSelectedHolder>() {

        init {
            // Stable ids let the RecyclerView match rows across notifyDataSetChanged; ids come
            // from the file path hash, so two entries with the same path would share an id.
            setHasStableIds(true)
        }

        /**
         * Lazy because resources must be read through the activity, which is only ready after
         * onCreate begins.
         */
        private val colorDefault by lazy { resources.getColor(R.color.background) }
        private val colorSelected by lazy { resources.getColor(R.color.click_highlight) }

        private val request = RequestOptions
            .centerCropTransform() // Glide中的 centerCrop，把图片裁剪放大填充内容区域
            .override(videoSize, videoSize)
            .placeholder(R.drawable.dream_default_bg)

        private fun getValueAt(position: Int): VideoSelectedShow {
            return data[position]
        }

        override fun getItemId(position: Int): Long {
            return getValueAt(position).filePath.hashCode().toLong()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoSelectedHolder {
            return VideoSelectedHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.video_selected_list_item, parent, false)
            )
        }

        /**
         * Removes the item name from the stored path text and then drops the last character, which
         * is the trailing separator. For example, /a/b/c.mp4 with name c.mp4 becomes /a/b. When
         * the remainder is empty, substring is given a negative end and throws, and the catch
         * returns an empty string.
         */
        private fun showParentDirName(item: VideoSelectedShow): String {
            return try {
                val replace = item.parentDirName.replace(item.name, "")
                replace.substring(0, replace.length - 1)
            } catch (e: Throwable) {
                e.printStackTrace()
                ""
            }
        }

        override fun onBindViewHolder(holder: VideoSelectedHolder, position: Int) {

            val valueAt = getValueAt(position)
            holder.name.text = valueAt.name
            holder.size.text = ""
            // Builds one label of dream names. The contains test is a substring check on the text
            // built so far, so a name that already appears inside an earlier name is also left
            // out.
            if (valueAt.dreams.size > 0) {
                var temp = ""
                valueAt.dreams.forEach {
                    if (!temp.contains(it.name)) {
                        temp += " 「${it.name}」"
                    }
                }
                if (temp.length > 0) {
                    holder.size.text = temp + " "
                }
            }
            holder.duration.text = valueAt.duration.toString()
            holder.time.text = valueAt.time.toString()
            holder.filePath.text = showParentDirName(valueAt).toString()

            // A rotation of 90 or 270 means the frame was stored sideways, so height and width are
            // swapped so the shown size matches how the video is viewed, and the portrait icon is
            // used.
            holder.hw.text = if (valueAt.vRotation == "90" || valueAt.vRotation == "270") {
                holder.phone.setImageResource(R.drawable.outline_stay_current_portrait_18) // 竖屏录制图标
                "${valueAt.height} × ${valueAt.width}, ${valueAt.size}"
            } else {
                holder.phone.setImageResource(R.drawable.outline_stay_current_landscape_18) // 横屏录制图标
                "${valueAt.width} × ${valueAt.height}, ${valueAt.size}"
            }

            try {
                // Both requests target the same view; Glide cancels the earlier request on that
                // target, so the frame loaded from the video file is what the view ends up
                // showing.
                holder.img.loadCenterCrop(valueAt.thumbnailPath)
                // glide 可自动显示视频第一帧
                Glide.with(holder.img.context)
                    .load(Uri.fromFile(File(valueAt.filePath)))
                    .apply(ImageHelper.optionOfCenterCrop)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.img)
            } catch (e: Throwable) {
                e.printStackTrace()
                Dog.e("视频解析异常")
            }



            holder.img.setOnClickListener {
                // Resets the player's mute state before each preview is opened from this list.
                VideoPlayerMuteState.initState()
                toVideoPlayer(valueAt.filePath)
            }
            // Returning true consumes the long press so the short-press preview does not also
            // fire.
            holder.img.setOnLongClickListener {
                toSystemVideo(valueAt.filePath)
                true
            }

            holder.card.setOnClickListener {
                // Uses the position captured at bind time; this is valid because the list is only
                // changed through notifyDataSetChanged, which rebinds every row.
                click.onClick(position)

            }

            if (valueAt.selected) {
                holder.card.setBackgroundColor(colorSelected)
            } else {
                holder.card.setBackgroundColor(colorDefault)
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }

    }
}
