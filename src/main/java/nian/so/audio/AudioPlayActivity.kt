/*
 * Plays one step's audio through a bound AudioPlayService and lists all audio files below it for
 * selection. onCreate reads the step id, loads the step and its dream on an IO dispatcher into
 * audioItem, then fills the header, starts and binds the service and sizes the seek bar; the
 * player is set up only once the binder arrives. Playback state lives in isplaying, recordingTime
 * and the play/pause button. User actions and the service's MediaPlayListener callbacks both
 * update it. Picking a list entry swaps audioItem and restarts the player on that file, and an
 * EventBus "play_clear" action closes the screen.
 */
package nian.so.audio

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import android.widget.Chronometer
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.zhanghai.android.materialplaypausedrawable.MaterialPlayPauseButton
import me.zhanghai.android.materialplaypausedrawable.MaterialPlayPauseDrawable

import nian.so.audio.utils.FileUtils
import nian.so.audio.utils.TimeUtils
import nian.so.base.Dog
import nian.so.base.adapter.BaseAdapter
import nian.so.base.adapter.ItemViewType
import nian.so.helper.getAllAudio
import nian.so.helper.getAudioFrom
import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.model.queryStepById
import nian.so.view.BaseDefaultActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sa.nian.so.R

class AudioPlayActivity : BaseDefaultActivity() {

    /**
     * Created only in initPlayService, so onDestroy unbinds only when a bind was attempted.
     */
    private var connection: ServiceConnection? = null
    /**
     * Null until onServiceConnected hands over the binder; until then the ?. calls through it do
     * nothing.
     */
    var audioPlayManager: AudioPlayService.AudioPlayManager? = null
    /**
     * Set by the step lookup in onCreate and replaced by clickItem; showTopView, initBottomView
     * and initPlayer dereference it with !!, so they must run only after it is set.
     */
    var audioItem: AudioListItem? = null
    /**
     * -1 means the intent had no id; any value not above 0 skips the step lookup, leaving only the
     * file list.
     */
    var stepId = -1L
    /**
     * Lets the service's onPlay/onPause callbacks touch the UI only when the state really changes.
     */
    var isplaying = false
    /**
     * True while the user drags the seek bar, so onPlaying does not overwrite the thumb position
     * during the drag.
     */
    var isThumb = false
    var isRepeat = false
    /**
     * Milliseconds of playback the chronometer resumes from; after a pause at 0:30 it holds 30000
     * and startAudioTime shows 00:30.
     */
    private var recordingTime = 0L

    private var baseAdapter: BaseAdapter? = null
    private val typeList = mutableListOf<ItemViewType>()
    private val serverIntent by lazy {
        Intent(this, AudioPlayService::class.java)
    }

    private val seekBar by lazy { findViewById<AppCompatSeekBar>(R.id.seekBar) }
    private val audioTime by lazy { findViewById<Chronometer>(R.id.audioTime) }
    private val audioTotalTime by lazy { findViewById<TextView>(R.id.audioTotalTime) }
    private val loopSwitch by lazy { findViewById<SwitchCompat>(R.id.loopSwitch) }
    private val playButton by lazy { findViewById<MaterialPlayPauseButton>(R.id.playButton) }
    private val info by lazy { findViewById<TextView>(R.id.info) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val pb by lazy { findViewById<ProgressBar>(R.id.pb) }
    private val playButtonLayout by lazy { findViewById<View>(R.id.playButtonLayout) }

    /**
     * Wall-clock time of the last play started from the list, 0 before any; clickItem uses it to
     * space out quick taps.
     */
    private var lastPlay = 0L

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        //noinspection SimplifiableIfStatement
        return if (id == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * The id goes under "id", which onCreate reads back with -1 as default.
         */
        fun newIntent(activity: Activity, id: Long): Intent {
            val intent = Intent(activity, AudioPlayActivity::class.java)
            intent.putExtra("id", id)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_play)
        ButterKnife.bind(this)
        setStatusBarColor()
        initAppBar("音频播放")
        EventBus.getDefault().register(this)
        stepId = intent.getLongExtra("id", -1)

        if (stepId > 0) {

            // The lambda yields the step, or null when the step or its dream is missing; a null
            // result finishes the activity.
            launch {
                val step = withContext(Dispatchers.IO){
                    val step = NianStore.getInstance().queryStepById(stepId)
                    if (step != null) {
                        val dream = NianStore.getInstance().queryDreamById(step.dreamId)
                        val audioFrom = getAudioFrom(step.images)
                        if (dream == null) {
                            Dog.e("dream -> null")
                            return@withContext null
                        }
                        if (audioFrom == null) Dog.e("audio -> null")
                        // A missing dream is logged and treated like an unknown step; a null audio
                        // source is passed on as is.
                        audioItem = AudioListItem(audioFrom, step, dream!!, false)
                    }
                    step
                }

                if (step == null){
                    finish()
                } else {
                    showTopView()
                    // showTopView and initBottomView need audioItem from the IO block;
                    // initPlayService only binds, and the player is initialised later in
                    // onServiceConnected.
                    initPlayService()
                    initBottomView()
                }


            }

        }

        loopSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            isRepeat = isChecked
        }

        // The button's current state picks the action; audioPlay/audioPause already flip it
        // through changePlayStatus, so setting it again afterwards changes nothing.
        playButton.setOnClickListener {
            val nextDrawableState = if (playButton.state == MaterialPlayPauseDrawable.State.Play){
                isplaying = true
                audioPlay()
                MaterialPlayPauseDrawable.State.Pause
            } else {
                isplaying = false
                audioPause()
                MaterialPlayPauseDrawable.State.Play
            }
            playButton.state = nextDrawableState
        }

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isThumb = true
            }

            // Bar values are milliseconds, since max comes from audioTime, so the same value seeks
            // the player and rebases the chronometer.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isThumb = false
                audioPlayManager?.seekTo(seekBar.progress)
                recordingTime = seekBar.progress.toLong()
                startAudioTime()
            }
        })

        baseAdapter = BaseAdapter(this, typeList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = baseAdapter

        // Fills the list independently of the step lookup; the progress bar is hidden once the
        // scan has finished.
        launch {
            queryAllAudioFile()
            baseAdapter?.setRefreshData(typeList)
            pb.visibility = View.GONE
        }
    }

    fun showTopView() {
        info.text = audioItem!!.step.content
    }

    fun initBottomView() {
        // audioTime is in milliseconds: the label gets seconds (125000 gives 125) while the bar
        // keeps milliseconds to match seekTo and currentPosition.
        audioTotalTime.text = TimeUtils.secondToTime(audioItem!!.file.audioTime!!.toInt() / 1000)
        seekBar.max = audioItem!!.file.audioTime!!.toInt()
    }

    /**
     * Handed to the list item type; a tapped file arrives with the whole list and its index.
     */
    private var clickListener = object : AudioFileItemType.AudioPlayListener{
        override fun audioPlay(list: List<AudioListItem>, item: AudioListItem, i: Int) {
            clickItem(list, item, i)
        }
    }

    /**
     * Only index i ends up selected and becomes audioItem; the header is refreshed before the
     * delayed replay.
     */
    private fun clickItem(list: List<AudioListItem>, item: AudioListItem, i: Int) {
        typeList.clear()
        list.forEachIndexed { index, it ->
            val b = index == i
            it.selected = b
            if (b){
                audioItem = it
            }
        }
        // 更新顶部
        showTopView()
        // 更新列表
        launch {
            // 距上次播放不足1秒时延迟1000毫秒，否则延迟200毫秒
            var dur = 200
            // A tap within 1 s of the last play waits 1000 ms, otherwise 200 ms: lastPlay 10000
            // and a tap at 10600 gives 600 < 1000, so 1000. Then the player is re-initialised on
            // the new file and recordingTime reset so the clock starts from zero.
            val time = System.currentTimeMillis()
            if (lastPlay != 0L && time - lastPlay < 1000){
                dur = 1000
            }
            delay(dur.toLong())
            baseAdapter?.notifyDataSetChanged()
            // 初始化播放
            initPlayer()
            recordingTime = 0
            initBottomView()
            // 播放音频
            audioPlay()
            // 记录本次播放时间
            lastPlay = System.currentTimeMillis()
        }

    }

    /**
     * Marks the entry whose step matches stepId and adds one AudioFileItemType holding every file,
     * newest createAt first; the Boolean is the result of typeList.add.
     */
    suspend fun queryAllAudioFile(): Boolean {
        return withContext(Dispatchers.IO){
            val diskNianPath = FileUtils.getDiskNianPath(this@AudioPlayActivity)
            val audioList = getAllAudio(diskNianPath, this@AudioPlayActivity)
            audioList.forEach {
                if (it.step.id == stepId){
                    it.selected = true
                }
            }
            typeList.add(AudioFileItemType(audioList.sortedByDescending { it.step.createAt }, clickListener))
        }
    }


    /**
     * withManager false is used when the service reported the start itself, so only the
     * chronometer and button change.
     */
    fun audioPlay(withManager: Boolean = true){
        startAudioTime()
        if (withManager){
            audioPlayManager?.start()
        }
        changePlayStatus(true)
    }

    /**
     * pauseAudioTime(false) keeps the elapsed time, so a later startAudioTime resumes from it.
     */
    fun audioPause(withManager: Boolean = true){
        pauseAudioTime(false)
        if (withManager){
            audioPlayManager?.pause()
        }
        changePlayStatus(false)
    }

    var handler = Handler()

    /**
     * Callbacks from the service's player that keep the seek bar, chronometer, isplaying and
     * button in line with what the player reports.
     */
    private val mediaPlayListener: AudioPlayService.MediaPlayListener = object : AudioPlayService.MediaPlayListener{
        override fun onPrepared(mp: MediaPlayer) {
            seekBar.progress = audioPlayManager!!.currentPosition
        }

        // Chronometer and bar go back to zero; with repeat on, playback restarts at once,
        // otherwise the button returns to Play.
        override fun onComplete(mp: MediaPlayer) {
            pauseAudioTime(true)
            seekBar.progress = 0
            isplaying = false
            if (isRepeat){
                changePlayStatus(true)
                audioPlayManager?.start()
                startAudioTime()
            } else {
                changePlayStatus(false)
                resumePlayButton()
            }
        }

        override fun onError(mp: MediaPlayer, what: Int, extra: Int) {
            changePlayStatus(false)
            pauseAudioTime(true)
        }

        // Only the playing case is handled: the chronometer is rebased on the player's position,
        // not on recordingTime.
        override fun onStatePlaying(playing: Boolean) {
            if (playing){
                playButton.state = MaterialPlayPauseDrawable.State.Pause
                resumeAudioTime()
            }
        }

        // 更新SeekBar
        override fun onPlaying(duration: Int) {
            // Posted through the handler created with the activity, so the seek bar is updated on
            // that handler's looper thread.
            handler.post(object : Runnable{
                override fun run() {
                    if (audioPlayManager!!.isComplete){
                        seekBar.progress = 0
                    } else {
                        if (!isThumb){
                            seekBar.progress = duration
                            if (playButton.state == MaterialPlayPauseDrawable.State.Play
                                && playButton.state == MaterialPlayPauseDrawable.State.Pause ){
                            }
                        }
                    }
                }
            })
        }

        // onPause and onPlay go through isplaying so a change the activity started itself is not
        // applied twice.
        override fun onPause(duration: Int) {
            if (isplaying){
                audioPause(false)
            }
            isplaying = false
        }

        override fun onPlay() {
            if (!isplaying){
                audioPlay(false)
            }
            isplaying = true
        }
    }

    /**
     * Does nothing before binding; onServiceConnected calls it again, so the first file still
     * loads. Playback starts at position 0 with the dream image passed along.
     */
    private fun initPlayer() {
        // 初始化播放器
        if (audioPlayManager != null) {
            val filePath = audioItem!!.file.filePath!!
            val image = audioItem!!.dream.image
            audioPlayManager!!.initPlayer(filePath, 0, mediaPlayListener, image)   //初始化播放器
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAudioPlayClearEvent(event: AudioPlayActionEvent) {
        // Registered in onCreate and unregistered in onDestroy; ThreadMode.MAIN delivers it on the
        // main thread.
        if (event.action == "nian.so.audio.play_clear") finish()
    }

    fun resumePlayButton(){
        playButton.state = MaterialPlayPauseDrawable.State.Play
    }

    /**
     * Flips only when the button shows the other state, so repeated calls with the same value
     * leave it unchanged.
     */
    fun changePlayStatus(isPlay: Boolean) {
        if (isPlay && playButton.state == MaterialPlayPauseDrawable.State.Play) {
            playButton.state = MaterialPlayPauseDrawable.State.Pause
        } else if (!isPlay && playButton.state == MaterialPlayPauseDrawable.State.Pause) {
            playButton.state = MaterialPlayPauseDrawable.State.Play
        }
    }

    fun startAudioTime() {
        // Putting the base recordingTime milliseconds in the past makes the chronometer show that
        // time as already elapsed.
        audioTime.base = SystemClock.elapsedRealtime() - recordingTime
        val hour = ((SystemClock.elapsedRealtime() - audioTime.base) / 1000 / 1000 / 60).toInt()
        audioTime.format = if (hour < 10) "0$hour:%s" else "$hour:%s"
        audioTime.start()
    }

    fun resumeAudioTime() {
        // Returns early without a bound service; a position of 45000 puts the base 45 s back and
        // stores 45000 in recordingTime.
        val current = audioPlayManager?.currentPosition ?: return
        audioTime.base = SystemClock.elapsedRealtime() - current
        recordingTime = current.toLong()
        val hour = ((SystemClock.elapsedRealtime() - audioTime.base) / 1000 / 1000 / 60).toInt()
        audioTime.format = if (hour < 10) "0$hour:%s" else "$hour:%s"
        audioTime.start()
    }

    /**
     * isStop resets to zero for completion or error; otherwise the elapsed milliseconds since the
     * base are kept, e.g. a base 20 s back stores 20000.
     */
    fun pauseAudioTime(isStop: Boolean) {
        if (isStop) {
            recordingTime = 0
            audioTime.base = SystemClock.elapsedRealtime()
        } else {
            recordingTime = SystemClock.elapsedRealtime() - audioTime.base
        }
        audioTime.stop()
    }

    fun initPlayService(){
        connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                audioPlayManager = service as AudioPlayService.AudioPlayManager
                initPlayer()
            }

            override fun onServiceDisconnected(name: ComponentName) {

            }
        }

        // startService comes before bindService, so under Android rules the service stays started,
        // not only bound; BIND_AUTO_CREATE creates it when needed.
        startService(serverIntent)
        bindService(serverIntent, connection!!, Context.BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        // connection exists only if a step was loaded and initPlayService ran.
        if (connection != null)
            unbindService(connection!!)

        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
