/*
 * Screen for creating a new book or editing an existing one, chosen by the "dreamId" extra.
 * onCreate registers with EventBus and, when editing, loads the old dream and its menu in a
 * coroutine before calling initView. initView fills the fields, applies the accent color and wires
 * the image, color and save buttons. The save button runs checkTable, then saveNewDream or
 * saveOldDream, which run the base class's background save on the IO dispatcher, show a toast,
 * post NewDreamEvent and finish. Much of the state (isEditDream, dreamMenu, colorHex, image paths,
 * color view) lives in BaseNewDreamActivity and is shared with it.
 */
package nian.so.book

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
import nian.so.helper.DreamStore
import nian.so.helper.ImageHelper
import nian.so.helper.NewDreamEvent
import nian.so.helper.getStrColor
import nian.so.helper.initAppBar
import nian.so.helper.loadImage
import nian.so.helper.pickPic
import nian.so.helper.setStatusBarColor
import nian.so.helper.toColorHex
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.music.helper.ThemeStore
import nian.so.helper.useAccentColor
import nian.so.view.BaseNewDreamActivity
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

class NewBookActivity : BaseNewDreamActivity() {

    companion object {
        /**
         * A dreamId above zero opens edit mode; any other value, like the -1 default read in
         * onCreate, creates a new book.
         */
        fun newIntent(activity: Activity, dreamId: Long): Intent {
            val intent = Intent(activity, NewBookActivity::class.java)
            intent.putExtra("dreamId", dreamId)
            return intent
        }
    }

    /**
     * Set only in edit mode, from the query in onCreate; null for a new book.
     */
    var oldDream: Dream? = null

    private val tipOfDoubleName = "换个记本名吧，或者试试重新打开 nian"

    val etTitle by lazy {
        findViewById<EditText>(R.id.txt_newdream_title)
    }
    val etDesc by lazy {
        findViewById<EditText>(R.id.txt_newdream_introduction)
    }
    private val titleEtLayout by lazy {
        findViewById<TextInputLayout>(R.id.txt_newdream_title_layout)
    }
    private val descEtLayout by lazy {
        findViewById<TextInputLayout>(R.id.txt_newdream_introduction_layout)
    }
    private val fab by lazy {
        findViewById<FloatingActionButton>(R.id.fab)
    }
    private val addDreamColor by lazy {
        findViewById<View>(R.id.addDreamColor)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_clock_dream)
        setStatusBarColor()
        initAppBar("")
        // Paired with the unregister in onDestroy, so the activity is not left registered after it
        // is destroyed.
        EventBus.getDefault().register(this)

        val dreamId = intent.getLongExtra("dreamId", -1)
        // Zero and negative ids both mean a new book.
        isEditDream = dreamId > 0
        launch {
            if (isEditDream) {
                oldDream = NianStore.getInstance().queryDreamById(dreamId)
                dreamMenu = oldDream?.sExt2?.getDreamMenu()
            }
            // Called after the query inside the same coroutine, so resumeOldDream already sees
            // oldDream and dreamMenu.
            initView()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun updateDreamColor() {
        // Takes the menu color only when it is non-blank, which also covers the !! below;
        // otherwise the stored accent color is used.
        val color = if (dreamMenu?.color.isNullOrBlank().not()) {
            dreamMenu!!.color.getStrColor()
        } else ThemeStore.storeAccentColor

        titleEtLayout.useAccentColor(color)
        descEtLayout.useAccentColor(color)
        fab.useAccentColor(color)
    }

    private fun initView() {
        // For a new book, oldDream is null here, so both images receive null, and colorHex starts
        // as the default color's hex.
        if (isEditDream.not()) {
            dreamColorView.setColor(DreamStore.defaultColor)
            dreamColorView.setSquare()
            colorHex = DreamStore.defaultColor.toColorHex()
            dreamImage.loadImage(oldDream?.image)
            dreamCover.loadImage(oldDream?.background, corner = ImageHelper.optionOfRoundCorner12)
        } else {
            resumeOldDream()
        }
        // Runs after either branch so the accent color follows any dreamMenu loaded in edit mode.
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
            val colorPickerDialog = ColorPickerDialog.newInstance()
            colorPickerDialog.show(supportFragmentManager, "ColorPickerFragment")
        }
        // Clearing empties colorHex while the swatch shows the accent color; checkTable later
        // turns an empty colorHex into the default color's hex.
        findViewById<View>(R.id.colorClear).setOnClickListener {
            colorHex = ""
            dreamColorView.setColor(ThemeStore.storeAccentColor)
            dreamColorView.setSquare()
        }
    }

    private fun resumeOldDream() {
        dreamImage.loadImage(oldDream?.image)
        dreamCover.loadImage(oldDream?.background, corner = ImageHelper.optionOfRoundCorner12)
        etTitle.setText(oldDream?.name ?: "")
        etDesc.setText(oldDream?.desc ?: "")
        // Paths start from the old dream, or an empty string when it has none.
        dreamImagePath = oldDream?.image ?: ""
        dreamBgPath = oldDream?.background ?: ""

        // Only applied when a menu was parsed from sExt2; otherwise colorHex keeps its current
        // value.
        dreamMenu?.let {
            dreamColorView.setColor(it.color.getStrColor())
            dreamColorView.setSquare()
            colorHex = it.color
        }
    }

    private fun saveDream() {
        // Nothing is saved unless the title check passes.
        if (checkTable()) {
            if (isEditDream.not()) {
                saveNewDream()
            } else {
                saveOldDream()
            }
        }
    }

    private fun saveOldDream() {
        launch {
            // The save runs on the IO dispatcher; its boolean result comes back here, and false
            // shows tipOfDoubleName.
            val success = withContext(Dispatchers.IO) {
                this@NewBookActivity.saveOldDreamInBackground()
            }
            if (success) {
                App.toast("更新成功")
                // On success, NewDreamEvent(0) is posted before the screen closes.
                EventBus.getDefault().post(NewDreamEvent(0))
                finish()
            } else App.toast(tipOfDoubleName)
        }
    }

    private fun saveNewDream() {
        launch {
            val success = withContext(Dispatchers.IO) {
                this@NewBookActivity.saveNewDreamInBackground()
            }
            if (success) {
                App.toast("创建成功")
                EventBus.getDefault().post(NewDreamEvent(0))
                finish()
            } else App.toast(tipOfDoubleName)
        }
    }

    private fun checkTable(): Boolean {
        // A title of only spaces counts as blank and is rejected; a valid title also fills an
        // empty colorHex with the default color.
        if (etTitle.text.toString().isBlank()) {
            App.toast("填写打卡记本名!"); return false
        } else {
            if (colorHex.isEmpty()) {
                colorHex = DreamStore.defaultColor.toColorHex()
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only Home closes the screen, but true is returned for every item, so all items count as
        // handled.
        if (item.itemId == android.R.id.home) finish()
        return true
    }
}
