package nian.so.nfc

import android.app.PendingIntent
import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.nfc.tech.NdefFormatable
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import java.util.Locale

import app.dream.nfc.DreamBindJob
import app.dream.nfc.DreamLoadJob
import app.dream.nfc.StartClockServiceJob

import kotlinx.coroutines.launch

import nian.so.App
import nian.so.R
import nian.so.event.ClockActionEvent
import nian.so.habit.DreamMenu
import nian.so.helper.getUserId
import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import nian.so.model.Dream
import nian.so.money.TagShow

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.tag.TagListAdapter
import app.dream.ui3.BaseNianActivity
import app.util2.AppLogHelper

class DiscoveredNfcA : BaseNianActivity() {

    companion object {

        /**
         * Parses `prefix + userId/dreamId[/points]` and returns the dream id,
         * or null when the format is unknown or the tag belongs to another device.
         */
        fun parseDreamId(prefix: String, schema: String): Long? {
            val splitResult = schema.replace(prefix, "").split("/")
            if (splitResult.size != 2 && splitResult.size != 3) {
                AppLogHelper.showToast(msg = "本应用无法读取的格式($schema)")
                return null
            }
            // A tag whose first segment differs from this device's user id is rejected, so tags
            // written on another install do not open a dream here.
            val currentUserId = getUserId(AppLogHelper.appContext())
            val userId = splitResult[0]
            val dreamId = splitResult[1].toLong()
            if (userId != currentUserId) {
                AppLogHelper.showToast(msg = "非当前设备设置的记本")
                return null
            }
            return dreamId
        }
    }

    /**
     * Assigned in onStart and used by onResume/onPause; it stays null without NFC hardware, which
     * turns those calls into no-ops.
     */
    var nfcAdapter: NfcAdapter? = null
    /**
     * Relaunches this activity, so tags scanned while it is in front arrive through onNewIntent.
     */
    var pendingIntent: PendingIntent? = null

    var dreamPresenter: TagListAdapter? = null

    /**
     * writeTagMessage reads its tags value to choose between a clock and a habit URI; a null dream
     * blocks writing.
     */
    var dream: Dream? = null

    var dreamMenu: DreamMenu? = null
    /**
     * The last tag delivered by foreground dispatch; writeTagMessage returns at once while this is
     * null.
     */
    var tag: Tag? = null

    /**
     * The dream to write onto a tag, taken from the launching intent; 0 means none was passed.
     */
    val dreamId: Long by lazy { intent.getLongExtra("dreamId", 0L) }

    val hintView: TextView by lazy { findViewById<TextView>(R.id.hintView) }
    val statusView: ImageView by lazy { findViewById<ImageView>(R.id.statusView) }
    val writeButton: MaterialButton by lazy { findViewById<MaterialButton>(R.id.writeButton) }
    val titleView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.titleView) }


    /**
     * Only entries with selected set are written into a clock URI.
     */
    val tagShows = ArrayList<TagShow>()
    val clockUriPrefix = "nian://dream/clock/"
    val habitUriPrefix = "nian://dream/habit/"

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nfc_detail)
        setStatusBarColor()
        initAppBar("")

        // Paired with the unregister in onDestroy so onEvent receives events for the activity's
        // whole life.
        EventBus.getDefault().register(this)

        val nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        if (nfcAdapter == null || !nfcAdapter.isEnabled) {
            writeButton.setText("设备不支持 NFC 或者系统 NFC 已关闭")
        }
        var nfcResult = ""
        try {
            // Present only when a tag discovery launched the activity; otherwise nfcResult stays
            // empty.
            val parcelables = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)
            val inNdefMessage = parcelables?.get(0) as NdefMessage?
            val inNdefRecords = inNdefMessage?.records
            val ndefRecord0 = inNdefRecords?.get(0)
            if (ndefRecord0 != null) {
                // In an NDEF text record, the first payload byte gives the language code length
                // for UTF-8 text, so payload[0] + 1 skips that byte and the code; for an "en"
                // record, payload[0] is 2 and the text starts at index 3.
                val data =
                    ndefRecord0.payload.copyOfRange(ndefRecord0.payload[0] + 1, ndefRecord0.payload.size)
                nfcResult = String(data)
            }
        } catch (e : Exception) {
            // ignore
        }


        // A plain launch and an unreadable tag both end up here.
        if (nfcResult.isEmpty()) {
            // 未读取到内容
            launch(block = DreamBindJob(this))
        } else {
            // 这里拿到 nian://dream/clock/hash/xxx 或者 nian://dream/habit/xxx
            when {
                nfcResult.startsWith(clockUriPrefix) -> {
                    val dreamId = parseDreamId(clockUriPrefix, nfcResult)
                    if (dreamId != null) {
                        // The string is split again to get the optional third segment; a tag
                        // written with no points selected ends in "/", which yields a blank part
                        // and an empty pointNames.
                        val pointsName = nfcResult.replace(clockUriPrefix, "")
                        val splitResult = pointsName.split("/")
                        val pointNames: String = if (splitResult.size == 3) {
                            val currentUserId = getUserId(AppLogHelper.appContext())
                            val userId = splitResult[0]
                            val points = splitResult[2]
                            if (points.isBlank()) {
                                ""
                            } else if (userId == currentUserId) {
                                points
                            } else {
                                AppLogHelper.showToast(msg = "非当前设备设置的记本")
                                ""
                            }
                        } else {
                            ""
                        }
                        // pointNames is passed as written, e.g. "read_run_".
                        launch(block = StartClockServiceJob(this, pointNames, dreamId))
                    }
                }
                nfcResult.startsWith(habitUriPrefix) -> {
                    val dreamId = parseDreamId(habitUriPrefix, nfcResult)
                    if (dreamId != null) {
                        launch(block = DreamLoadJob(dreamId, this))
                    }
                }
                else -> {
                    // Unknown prefixes close the screen, while the null cases above leave it open.
                    AppLogHelper.showToast(msg = "类别未知")
                    finish()
                }
            }
        }
        // The listener is set even when NFC is off; writeTagMessage does nothing until a tag has
        // been scanned.
        writeButton.setOnClickListener { writeTagMessage() }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ClockActionEvent) {
        // Only start and stop actions with a non-empty dream name finish the activity; anything
        // else is ignored.
        when (event.action) {
            "nian.so.clock.nfc_start" -> {
                if (!event.dreamName.isNullOrEmpty()) {
                    AppLogHelper.showToast(msg = "开始计时「${event.dreamName}」")
                    finish()
                }
            }
            "nian.so.clock.nfc_stop" -> {
                if (!event.dreamName.isNullOrEmpty()) {
                    AppLogHelper.showToast(msg = "结束计时「${event.dreamName}」")
                    finish()
                }
            }
        }
    }


    @Suppress("DEPRECATION")
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.getStringExtra("type")
        // A tag is stored even when dreamId is 0, but the button is enabled only when there is a
        // dream to write.
        tag = intent?.getParcelableExtra(NfcAdapter.EXTRA_TAG)
        if (dreamId != 0L && tag != null) {
            writeButton.isEnabled = true
            writeButton.text = "保持 NFC 靠近并点击写入"
            AppLogHelper.showToast(msg = "NFC 已就绪，可尝试写入")
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home returns true below; other items go to the base implementation.
            android.R.id.home -> finish()
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // Dispatch must stop before the activity leaves the foreground; onResume turns it back on.
        nfcAdapter?.disableForegroundDispatch(this)
    }


    override fun onResume() {
        super.onResume()
        // This runs after onStart has created nfcAdapter and pendingIntent; null filters and tech
        // lists route every tag here.
        nfcAdapter?.enableForegroundDispatch(this, pendingIntent, null, null)
        loadData()
    }

    override fun onStart() {
        super.onStart()
        if (nfcAdapter == null) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        }
        if (pendingIntent == null) {
            // FLAG_MUTABLE lets the system add the tag extras to this intent when it dispatches.
            pendingIntent = PendingIntent.getActivity(
                this, 0, intent, PendingIntent.FLAG_MUTABLE
            )
        }
    }

    fun writeTagMessage() {
        if (tag == null) {
            return
        }

        val userId = getUserId(AppLogHelper.appContext())
        // Readers compare this id with the URI's first segment, so an empty id would produce tags
        // nobody accepts.
        if (userId.isEmpty()) {
            AppLogHelper.showToast(msg = "设备信息有误")
            return
        }
        val dream = dream
        var dreamType = dream?.tags ?: ""
        if (dreamType.length == 0) {
            AppLogHelper.showToast(msg = "记本类型有误")
            return
        }

        // Only the exact values "clock" and "habit" survive this step, so only those two URI
        // shapes are ever written.
        dreamType = when(dreamType) {
            "clock" -> "clock"
            "habit" -> "habit"
            else -> ""
        }
        if (dreamType.isEmpty()) {
            AppLogHelper.showToast(msg = "记本类型仍然异常")
            return
        }

        val schema = if (dreamType == "clock") {
            val checkedTagText = StringBuilder()
            // Each selected name is followed by "_", so "read" and "run" give "read_run_"; with
            // none selected the URI ends in "/".
            tagShows.filter { it.selected }.forEach { checkedTagText.append(it.name).append("_") }
            val dreamId = this.dreamId
            "nian://dream/$dreamType/$userId/$dreamId/$checkedTagText"
        } else {
            val dreamId = this.dreamId
            "nian://dream/$dreamType/$userId/$dreamId"
        }

        val ndefRecord = NdefRecord.createTextRecord(Locale.ENGLISH.language, schema)
        val message = NdefMessage(arrayOf(ndefRecord))
        // The size of the whole serialized message, compared against the tag's capacity before
        // writing.
        val size = message.toByteArray().size

        try {
            val ndef = Ndef.get(tag)
            // Tags already in NDEF format are written in place; otherwise a formattable blank tag
            // is formatted with the message in one step, with no size check on that path.
            if (ndef != null) {
                try {
                    ndef.connect()
                    if (ndef.isWritable) {
                        if (ndef.maxSize < size) {
                            AppLogHelper.showToast(msg = "写入内容过大")
                        } else {
                            ndef.writeNdefMessage(message)
                            AppLogHelper.showToast(msg = "恭喜，写入成功!")
                        }
                    } else {
                        AppLogHelper.showToast(msg = "标签不支持写入")
                    }
                } finally {
                    // The close in finally releases the connection even if the write throws; the
                    // exception still reaches the outer catch.
                    ndef.close()
                }
            } else {
                val format = NdefFormatable.get(tag)
                if (format != null) {
                    try {
                        format.connect()
                        format.format(message)
                        AppLogHelper.showToast(msg = "写入成功")
                    } finally {
                        format.close()
                    }
                } else {
                    AppLogHelper.showToast(msg = "标签不支持Nedf格式")
                }
            }
        } catch (e: Exception) {
            // Failures from either path end up here and are shown as a toast, with the exception
            // message when one exists.
            e.printStackTrace()
            AppLogHelper.logInfo(e)
            val msg = e.message ?: ""
            if (msg.isEmpty()) {
                AppLogHelper.showToast(msg = "出错了")
            } else {
                AppLogHelper.showToast(msg = "出错了($msg)")
            }
        }
    }

}
