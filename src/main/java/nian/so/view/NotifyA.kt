/*
 * Lets the user set up a persistent notification with a title, a content text and a linked dream,
 * all saved through the helper getters and setters. A switch starts or stops NianService, passing
 * those saved values as extras. onCreate restores the saved switch state first. initTitle,
 * initContent and initDream then load stored values in coroutines, and only after that attach the
 * listeners that write edits back. Dream picks arrive over EventBus, so the activity registers in
 * onCreate and unregisters in onDestroy.
 */
package nian.so.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import butterknife.ButterKnife
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.helper.*
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.helper.useAccentColor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sa.nian.so.R

class NotifyA : BaseDefaultActivity() {

    private val notifySwitch: SwitchCompat by lazy { findViewById<SwitchCompat>(R.id.notifySwitch) }
    private val notifyTitle: EditText by lazy { findViewById<EditText>(R.id.notifyTitle) }
    private val notifyContent: EditText by lazy { findViewById<EditText>(R.id.notifyContent) }
    private val subMessage: TextView by lazy { findViewById<TextView>(R.id.submsg) }
    private val dreamImage: ImageView by lazy { findViewById<ImageView>(R.id.dream_image) }
    private val dreamName: TextView by lazy { findViewById<TextView>(R.id.dream_name) }

    /**
     * Selected dream; after initDream it is never null, falling back to a placeholder with id -1
     * named 首页 when nothing valid is stored.
     */
    var dream: Dream? = null

    private lateinit var serviceIntent: Intent

    /**
     * Mirrors the saved on/off setting; changeUserNotify flips it, and clickDreamSelected reads it
     * to block dream changes while the notification is on.
     */
    private var switchState = false

    /**
     * These four fields are filled on the IO dispatcher just before the service starts and are
     * only used to build serviceIntent extras.
     */
    var notifyOfTitle: String = ""
    var notifyOfContent: String = ""
    var notifyAppIcon: String = ""
    var notifyDreamId: Long = 0

    companion object {

        fun newIntent(activity: Activity): Intent {
            return Intent(activity, NotifyA::class.java)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notify)
        ButterKnife.bind(this)
        setStatusBarColor()
        initAppBar("常驻通知")
        EventBus.getDefault().register(this)
        initClick()
        switchState = getUserNotify(this@NotifyA)
        updateSwitchState(switchState)
        // Title and content stay locked while the notification is active, matching what
        // changeUserNotify does when switching on.
        if (switchState) {
            notifyTitle.isEnabled = false
            notifyContent.isEnabled = false
        }
        initTitle()
        initContent()
        initDream()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun initTitle() {
        launch {
            val titleValue = withContext(Dispatchers.IO) { getUserNotifyTitle(this@NotifyA) }
            delay(500)
            if (titleValue.isNotEmpty()) {
                notifyTitle.setText(titleValue)
                notifyTitle.setSelection(titleValue.length)
            }
            // textChanges emits the current text on subscribe, so subscribing after setText writes
            // the loaded value back rather than an empty one; every later keystroke is saved at
            // once.
            addDisposable(
                RxTextView.textChanges(notifyTitle)
                    .map { it.toString() }
                    .subscribe { setUserNotifyTitle(this@NotifyA, it) }
            )
        }
    }

    /**
     * init content
     */
    private fun initContent() {
        launch {
            val contentValue = withContext(Dispatchers.IO) { getUserNotifyContent(this@NotifyA) }
            delay(500)
            if (contentValue.isNotEmpty()) {
                // Unlike the title, the cursor is not moved to the end here.
                notifyContent.setText(contentValue)
            }
            addDisposable(
                RxTextView.textChanges(notifyContent)
                    .map { it.toString() }
                    .subscribe { setUserNotifyContent(this@NotifyA, it) }
            )
        }
    }

    private fun initDream() {
        launch {
            val userNotifyDreamId = getUserNotifyDreamId(this@NotifyA)
            // A stored id of 0 or below, such as the -1 written by the fallback, skips the query;
            // a query that returns null also falls into the placeholder branch.
            if (userNotifyDreamId > 0) {
                dream = NianStore.getInstance().queryDreamById(userNotifyDreamId)
            }
            if (dream == null) {
                // The stored id is reset to -1 so later reads, including the extras sent to the
                // service, agree with the placeholder.
                setUserNotifyDreamId(this@NotifyA, -1)
                dream = Dream()
                dream?.id = -1
                dream?.name = "首页"
            }
            showDreamImageAndName()
            dreamImage.setOnClickListener { clickDreamSelected(it) }
            dreamName.setOnClickListener { clickDreamSelected(it) }
        }
    }

    fun clickDreamSelected(view: View) {
        if (!switchState) {
            // Type 2 matches the filter in onDreamSelectedEvent, so only picks made from this
            // dialog change the notification's dream.
            DreamListDialog.instance(this@NotifyA, dream?.id, 2, true, "首页")
        }
    }

    private fun initClick() {
        serviceIntent = Intent(this, NianService::class.java)
        // A click listener is used instead of a checked-change listener, because the switch
        // toggles itself before this runs; that is why failed validation forces isChecked back to
        // false.
        findViewById<View>(R.id.notifySwitch).setOnClickListener { changeUserNotify() }
        findViewById<TextInputLayout>(R.id.out1).useAccentColor()
        findViewById<TextInputLayout>(R.id.out2).useAccentColor()
    }

    /**
     * on click switch
     */
    private fun changeUserNotify() {
        //校验title，content
        if (!switchState) {
            // Validation runs only when switching on; switching off is always allowed.
            if (TextUtils.isEmpty(notifyTitle.text.toString())) {
                App.toast("没写标题!")
                notifySwitch.isChecked = false
                return
            }
            if (TextUtils.isEmpty(notifyContent.text.toString())) {
                App.toast("没写内容!")
                notifySwitch.isChecked = false
                return
            }
        }
        // The new state is saved before the service starts; the title and content read below are
        // the values the text watchers already saved.
        switchState = !switchState
        setUserNotify(this@NotifyA, switchState)
        updateSwitchState(switchState)
        if (switchState) {
            launch {
                withContext(Dispatchers.IO) {
                    notifyOfTitle = getUserNotifyTitle(this@NotifyA)
                    notifyOfContent = getUserNotifyContent(this@NotifyA)
                    notifyDreamId = getUserNotifyDreamId(this@NotifyA)
                    notifyAppIcon = getUserAppIcon(this@NotifyA)
                }
                // Extras keys are title, content, dreamId and appIcon; the dream id can be -1 for
                // the placeholder.
                serviceIntent.putExtra("title", notifyOfTitle)
                serviceIntent.putExtra("content", notifyOfContent)
                serviceIntent.putExtra("dreamId", notifyDreamId)
                serviceIntent.putExtra("appIcon", notifyAppIcon)
                startService(serviceIntent)
                notifyTitle.isEnabled = false
                notifyContent.isEnabled = false
                App.toast("已开启，可下拉通知栏查看")
            }
        } else {
            notifyTitle.isEnabled = true
            notifyContent.isEnabled = true
            // Stops the service through the same intent that started it.
            stopService(serviceIntent)
            App.toast("提醒已关闭")
        }
    }

    /**
     * update switch state
     * @param isShow
     */
    private fun updateSwitchState(isShow: Boolean) {
        notifySwitch.isChecked = isShow
        // The hint tells the user that editing unlocks only after switching off.
        subMessage.text = if (isShow) "关闭后可编辑内容" else ""
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDreamSelectedEvent(event: DreamSelectedEvent) {
        // Events of other types come from other dialogs and are ignored.
        if (event.type == 2) {
            launch {
                withContext(Dispatchers.IO) {
                    dream = event.dream
                    // Saving the id means the next initDream and the next service start use this
                    // dream.
                    setUserNotifyDreamId(this@NotifyA, event.dream.id)
                }
                showDreamImageAndName()
            }
        }
    }

    /**
     * show dream image and name
     */
    private fun showDreamImageAndName() {
        // The -1 placeholder has no image, so only its name is shown.
        if (dream?.id == -1L) {
            dreamImage.visibility = View.GONE
        } else {
            dreamImage.visibility = View.VISIBLE
        }
        dreamName.text = dream?.name ?: ""
        loadImage(dreamImage, dream?.image)
    }

}
