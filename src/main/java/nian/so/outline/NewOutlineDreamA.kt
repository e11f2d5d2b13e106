/*
 * Creates or edits an outline notebook, stored as a Dream record, from one screen. onCreate reads
 * the launch extras. A positive dreamId switches to edit mode, which loads the stored record on
 * the IO dispatcher and then fills the title, image, background and color icon on the UI thread.
 * The floating button runs preSubmit, which rejects blank or duplicate titles and then hands off
 * to saveDream. saveDream either updates the loaded record or inserts a new one off the main
 * thread. toNotify then posts a NewDreamEvent, shows a toast and closes the activity; the EventBus
 * registration made in onCreate is released in onDestroy.
 */
package nian.so.outline

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.base.iconColor
import nian.so.colorpicker.ColorPickerDialog
import nian.so.habit.getDreamMenu
import nian.so.helper.NewDreamEvent
import nian.so.helper.addTo
import nian.so.helper.getStrColor
import nian.so.helper.hideKeyboard
import nian.so.helper.initAppBar
import nian.so.helper.loadImage
import nian.so.helper.loadDreamBgImage
import nian.so.helper.pickPic
import nian.so.helper.setStatusBarColor
import nian.so.helper.toast
import nian.so.helper.toastCenter
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.insertDream
import nian.so.model.queryAllDreamCount
import nian.so.model.queryDreamById
import nian.so.model.queryDreamByTitle
import nian.so.model.updateDream
import nian.so.money.MoneyStore
import nian.so.view.BaseNewDreamActivity
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

// 大纲记本本
class NewOutlineDreamA : BaseNewDreamActivity() {
    companion object {
        /**
         * The "dreamId" extra is added only when the id is non-null, so a null id makes onCreate
         * read the -1 default and open in create mode.
         */
        fun newIntent(activity: Activity, dreamId: Long?): Intent {
            return Intent(activity, NewOutlineDreamA::class.java).apply {
                dreamId?.let {
                    putExtra("dreamId", it)
                }
            }
        }
    }

    var dream: Dream? = null

    private var title: String? = ""
    private var id: String? = ""
    /**
     * -1 means no stored record; onCreate treats only values above zero as edit mode.
     */
    var dreamId = -1L

    internal val titleEt: EditText by lazy { findViewById<EditText>(R.id.txt_newdream_title) }
    private val addDreamColor: ImageView by lazy { findViewById<ImageView>(R.id.addDreamColor) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_outline_dream)
        setStatusBarColor()
        // Must stay paired with the unregister in onDestroy, or the activity stays subscribed
        // after it is gone.
        EventBus.getDefault().register(this)

        titleEt.highlightColor = ContextCompat.getColor(App.get(), R.color.accent)
        val intent = intent
        id = intent.getStringExtra("id")
        dreamId = intent.getLongExtra("dreamId", -1)
        title = intent.getStringExtra("title")
        // Example: newIntent(activity, 42L) gives dreamId 42, which sets isEditDream and loads
        // record 42; newIntent(activity, null) keeps -1 and takes the create branch.
        if (dreamId > 0) {
            // 恢复
            isEditDream = true
            resumeOldDream()
        } else {
            loadDreamBgImage(dreamCover)
            loadNewMenu()
        }

        initAppBar(if (isEditDream) "编辑" else "")

        // MoneyStore.initStore runs on the IO dispatcher so it does not block the main thread.
        launch {
            withContext(Dispatchers.IO) {
                MoneyStore.initStore()
            }
        }

        initClick()
    }


    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun resumeOldDream() {
        launch {
            withContext(Dispatchers.IO) {
                // The query and the menu parsing both run on IO; dreamMenu stays null when the
                // record or its sExt2 is null.
                this@NewOutlineDreamA.dream =
                    NianStore.getInstance().queryDreamById(dreamId)
                dreamMenu = dream?.sExt2?.let {
                    it.getDreamMenu()
                }
            }

            // 这里必须要回到 ui 线程去
            this@NewOutlineDreamA.dream?.let {
                titleEt.setText(it.name)
                titleEt.setSelection(titleEt.length())
                if (!TextUtils.isEmpty(it.image)) {
                    dreamImagePath = it.image
                    dreamImage.loadImage(dreamImagePath)
                }

                if (!TextUtils.isEmpty(it.background)) {
                    dreamBgPath = it.background
                }
                // Called even when the stored background is empty, in which case the current
                // dreamBgPath value is passed.
                loadDreamBgImage(dreamCover, dreamBgPath)
            }
            // Runs whether or not a record was found, so the color icon is always given a tint.
            loadDreamMenu()
        }
    }

    /**
     * Tints the color button with the menu's stored color, or with the main text color when that
     * string is blank; with no menu at all it falls back to loadNewMenu.
     */
    internal fun loadDreamMenu() {
        dreamMenu?.also {
            if (it.color.isNotBlank()) {
                addDreamColor.iconColor(it.color.getStrColor())
            } else {
                addDreamColor.iconColor(ContextCompat.getColor(this, R.color.text_main))
            }
        } ?: loadNewMenu()
    }

    private fun initClick() {
        val addDreamBg = findViewById<View>(R.id.addDreamBg)
        addDreamBg.setOnClickListener { this.pickPic(1, requestImageBg) }

        val addDreamImage = findViewById<View>(R.id.addDreamImage)
        addDreamImage.setOnClickListener { this.pickPic(1, requestImageHead) }

        findViewById<View>(R.id.fab).setOnClickListener { v: View? -> preSubmit() }

        addDreamColor.setOnClickListener {
            titleEt.hideKeyboard(true)
            ColorPickerDialog.newInstance().show(supportFragmentManager, "ColorPickerFragment")
        }

        // Resets colorHex to empty and gives the icon the default text color again.
        findViewById<View>(R.id.colorClear).setOnClickListener {
            this@NewOutlineDreamA.colorHex = ""
            addDreamColor.iconColor(ContextCompat.getColor(this, R.color.text_main))
        }
    }

    private fun preSubmit() {

        // Trims every character at or below a space, so a title made only of spaces or control
        // characters counts as empty.
        val etTitle = titleEt.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(etTitle)) {
            toastCenter(this, "没想好记本名?")
            return
        }
        val newD = NianStore.getInstance().queryDreamByTitle(etTitle)
        // In edit mode a title match is accepted only if it is the record being edited. Example:
        // editing record 42, a match on record 42 passes, but a match on record 7 stops. In create
        // mode, any match stops.
        if (isEditDream) {
            if (newD != null && newD.id != dreamId) {
                toastCenter(this, "换个记本名吧，或者试试重新打开 nian")
                return
            }
        } else {
            if (newD != null) {
                toastCenter(this, "换个记本名吧，或者试试重新打开 nian")
                return
            }
        }

        saveDream(etTitle)
    }

    private fun saveDream(etTitle: String) {

        if (isEditDream) {

            launch {
                withContext(Dispatchers.IO) {
                    dream?.let { dream ->
                        dream.name = etTitle
                        // The description is cleared to an empty string on every save.
                        dream.desc = ""
                        dream.image = dreamImagePath
                        if (!dream.lock) dream.updateTime = System.currentTimeMillis() / 1000 // 除去 lock 的，一律更新
                        dream.background = dreamBgPath
                        dream.sExt2 = getDreamMenu_2()
                        NianStore.getInstance().updateDream(dream)
                    }
                }
                // Called only after the IO block returns, and also when dream is null and nothing
                // was written.
                toNotify("帐本已更新")
            }
        } else {
            launch {
                withContext(Dispatchers.IO) {
                    val dreamCount = NianStore.getInstance().queryAllDreamCount()
                    val createTime = System.currentTimeMillis() / 1000
                    val record = Dream()
                    record.name = etTitle
                    record.createTime = createTime
                    record.desc = ""
                    record.image = dreamImagePath
                    // Example: with 5 existing notebooks, the new one gets sortIndex 6.
                    record.sortIndex = (dreamCount + 1).toInt()
                    record.background = dreamBgPath
                    record.sExt2 = getDreamMenu_2()
                    // This tag is what marks the record as an outline notebook.
                    record.tags = "outline"
                    NianStore.getInstance().insertDream(record)
                }
                toNotify("大纲记本本已创建")
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up button closes the screen without saving.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 新建 dream & 更新 dream 之后 —> 通知主界面更新
     */
    internal fun toNotify(msg: String) {
        // The event is posted before the toast and finish, so listeners receive it while this
        // activity is still open.
        EventBus.getDefault().post(
            NewDreamEvent(0)
        )
        toast(this, msg)
        finish()
    }

    private fun loadNewMenu() {}

}
