/*
 * Handles the screen for creating or editing a markdown-type dream. onCreate reads the dreamId
 * extra, and a positive id switches to edit mode, loading the stored dream and its menu in a
 * coroutine before initView fills the form. State inherited from BaseNewDreamActivity
 * (isEditDream, dreamMenu, colorHex, dreamImagePath, dreamBgPath) is set while the form is
 * prepared and the pickers are used, then read when saving. A save runs checkTable, then
 * saveNewDream or saveOldDream, which check the title and write on Dispatchers.IO, then post
 * NewDreamEvent and finish on success.
 */
package nian.so.markdown

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.colorpicker.ColorPickerDialog
import nian.so.habit.getDreamMenu
import nian.so.helper.*
import nian.so.model.*
import nian.so.music.helper.ThemeStore
import nian.so.helper.useAccentColor
import nian.so.view.BaseNewDreamActivity
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

class MarkdownDreamActivity : BaseNewDreamActivity() {

    companion object {

        /**
         * onCreate reads the id back under the same "dreamId" key, and only an id above zero opens
         * the screen in edit mode.
         */
        fun newIntent(activity: Activity, dreamId: Long): Intent {
            val intent = Intent(activity, MarkdownDreamActivity::class.java)
            intent.putExtra("dreamId", dreamId)
            return intent
        }
    }

    var oldDream: Dream? = null
    /**
     * Shown whenever a save is refused because another dream already uses the entered title.
     */
    private val tipOfDoubleName = "换个记本名吧，或者试试重新打开 nian"

    /**
     * The lazy views are looked up on first access, so they must not be read before setContentView
     * in onCreate.
     */
    val etTitle: EditText by lazy {
        findViewById(R.id.txt_newdream_title)
    }

    val etDesc: EditText by lazy {
        findViewById(R.id.txt_newdream_introduction)
    }

    private val titleEtLayout: TextInputLayout by lazy {
        findViewById<TextInputLayout>(R.id.txt_newdream_title_layout)
    }

    private val descEtLayout: TextInputLayout by lazy {
        findViewById<TextInputLayout>(R.id.txt_newdream_introduction_layout)
    }

    private val fab: FloatingActionButton by lazy {
        findViewById<FloatingActionButton>(R.id.fab)
    }

    private val addDreamColor: View by lazy {
        findViewById<View>(R.id.addDreamColor)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_clock_dream)
        setStatusBarColor()
        initAppBar("")
        // Pairs with the unregister in onDestroy, so the registration lasts only as long as this
        // activity.
        EventBus.getDefault().register(this)

        // A missing extra yields -1, and an id of 0 also fails the > 0 test, so both open create
        // mode.
        val id = intent.getLongExtra("dreamId", -1)
        isEditDream = id > 0

        // initView waits for the query, so edit mode sees the loaded oldDream and dreamMenu; in
        // create mode both stay null and initView runs straight away.
        launch {
            if (isEditDream) {
                oldDream = nian.so.model.NianStore.getInstance().queryDreamById(id)
                dreamMenu = oldDream?.sExt2?.getDreamMenu()
            }

            initView()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Uses the dream menu's color string when it is non-blank, otherwise the theme's stored
     * accent, for both text layouts and the fab.
     */
    private fun updateDreamColor() {
        val themeColor = if (dreamMenu?.color.isNullOrBlank()) {
            ThemeStore.storeAccentColor
        } else {
            dreamMenu!!.color.getStrColor()
        }

        titleEtLayout.useAccentColor(themeColor)
        descEtLayout.useAccentColor(themeColor)
        fab.useAccentColor(themeColor)
    }

    private fun initView() {
        // 1.新建一个记本
        if (!isEditDream) {
            // Seeds the swatch and colorHex with the default color; oldDream is null here, so both
            // image loads receive null.
            dreamColorView.setColor(DreamStore.defaultColor)
            dreamColorView.setSquare()
            colorHex = DreamStore.defaultColor.toColorHex()
            dreamImage.loadImage(oldDream?.image)
            dreamCover.loadImage(oldDream?.background, corner = ImageHelper.optionOfRoundCorner12)
        } else {
            // 2.编辑 一个记本
            resumeOldDream()
        }

        // Runs after either branch, so edit mode picks up the color from the loaded menu.
        updateDreamColor()

        findViewById<View>(R.id.addDreamBg)?.setOnClickListener {
            pickPic(1, requestImageBg)
        }

        findViewById<View>(R.id.addDreamImage)?.setOnClickListener {
            pickPic(1, requestImageHead)
        }

        fab.setOnClickListener {
            saveDream()
        }

        addDreamColor.setOnClickListener {
            ColorPickerDialog.newInstance().show(supportFragmentManager, "ColorPickerFragment")
        }
        // colorHex is left empty while the swatch shows the theme accent; checkTable replaces the
        // empty value with the default color at save time.
        findViewById<View>(R.id.colorClear).setOnClickListener {
            colorHex = ""
            dreamColorView.setColor(ThemeStore.storeAccentColor)
            dreamColorView.setSquare()
        }
    }

    /**
     * Copies the stored paths into dreamImagePath and dreamBgPath, so a save that touches no
     * picker writes the same paths back; null becomes an empty string. The swatch changes only
     * when a menu was parsed.
     */
    private fun resumeOldDream() {
        dreamImage.loadImage(oldDream?.image)
        dreamCover.loadImage(oldDream?.background, corner = ImageHelper.optionOfRoundCorner12)
        etTitle.setText(oldDream?.name ?: "")
        etDesc.setText(oldDream?.desc ?: "")
        dreamImagePath = oldDream?.image ?: ""
        dreamBgPath = oldDream?.background ?: ""

        dreamMenu?.let { dreamMenu ->
            dreamColorView.setColor(dreamMenu.color.getStrColor())
            dreamColorView.setSquare()
            colorHex = dreamMenu.color
        }
    }

    /**
     * checkTable runs first, stopping on a blank title and filling an empty colorHex before either
     * save path reads it.
     */
    private fun saveDream() {
        if (checkTable()) {
            if (!isEditDream) {
                saveNewDream()
            } else {
                saveOldDream()
            }
        }
    }

    /**
     * Saving is allowed when the title is free or already belongs to the edited dream. Example:
     * renaming dream 5 to a title held by dream 7 yields false, so the toast shows and the screen
     * stays open.
     */
    private fun saveOldDream() {
        launch {
            val update = withContext(Dispatchers.IO) {
                val menu = getDreamMenu_2()
                val dreamName = etTitle.text.toString()
                val existDream: Dream? = NianStore.getInstance().queryDreamByTitle(dreamName)
                // The title may only be taken by the dream being edited
                val canSave = if (existDream != null) {
                    existDream.id == oldDream!!.id
                } else {
                    true
                }
                if (canSave) {
                    oldDream?.let {
                        it.name = etTitle.text.toString()
                        it.desc = etDesc.text.toString()
                        it.sExt2 = menu
                        it.image = dreamImagePath
                        it.background = dreamBgPath
                        NianStore.getInstance().updateDream(it)
                    }
                }
                canSave
            }
            // Back on the coroutine's own dispatcher after withContext, where the toast and finish
            // run.
            if (update) {
                App.toast("更新成功")
                EventBus.getDefault().post(NewDreamEvent(0))
                finish()
            } else {
                App.toast(tipOfDoubleName)
            }
        }
    }

    /**
     * With 3 stored dreams the new one gets sortIndex 4; createTime is in seconds, and tags marks
     * the markdown type.
     */
    private fun saveNewDream() {
        launch {
            val insert = withContext(Dispatchers.IO) {
                val dreamCount = NianStore.getInstance().queryAllDreamCount()
                val dream = Dream()
                val time = System.currentTimeMillis() / 1000
                val menu = getDreamMenu_2()
                val dreamName = etTitle.text.toString()
                val existDream: Dream? = NianStore.getInstance().queryDreamByTitle(dreamName)
                // A dream with the same title already exists
                if (existDream != null) {
                    false
                } else {
                    dream.name = etTitle.text.toString()
                    dream.desc = etDesc.text.toString()
                    dream.createTime = time
                    dream.sortIndex = (dreamCount + 1).toInt()
                    dream.sExt2 = menu
                    dream.image = dreamImagePath
                    dream.background = dreamBgPath
                    dream.tags = Const.DREAM_TYPE_OF_MARKDOWN
                    NianStore.getInstance().insertDream(dream)
                    true
                }
            }
            if (insert) {
                App.toast("创建成功")
                EventBus.getDefault().post(NewDreamEvent(0))
                finish()
            } else {
                App.toast(tipOfDoubleName)
            }
        }
    }

    /**
     * Whitespace-only titles count as blank and block the save; every other title passes after
     * colorHex gets its default.
     */
    private fun checkTable(): Boolean {
        val title = etTitle.text.toString().isBlank()
        if (title) {
            App.toast("填写打卡记本名!")
            return false
        }

        if (colorHex.isEmpty()) {
            colorHex = DreamStore.defaultColor.toColorHex()
        }

        return true
    }

    /**
     * Returns true for every item, so all menu items are reported as handled, though only home
     * closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }

        return true
    }
}
