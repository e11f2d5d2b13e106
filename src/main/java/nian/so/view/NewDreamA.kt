package nian.so.view

import org.greenrobot.eventbus.EventBus
import nian.so.base.visible
import kotlinx.coroutines.launch
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import app.carton.ui.TextEditorActionListener
import nian.so.R
import nian.so.helper.ImageHelper
import nian.so.helper.ThemeStore
import nian.so.helper.getStrColor
import nian.so.helper.initAppBar
import nian.so.helper.loadImage
import nian.so.helper.setStatusBarColor
import nian.so.helper.useAccent
import nian.so.helper.useAccentColor
import nian.so.model.Dream
import app.dream.ui3.BaseDreamMenuActivity
import app.dream.ui3.loadNewDreamStep
import app.dream.ui3.NewDreamClickListener2
import app.dream.ui3.RadioCheckListener

open class NewDreamA : BaseDreamMenuActivity() {

    /**
     * Stays -1 when the intent has no dreamId; only a value above 0 puts the screen into edit
     * mode, so 0 and -1 both take the create path.
     */
    var dreamId: Long = -1
    lateinit var dream: Dream
    /** toNewDream passes dream_type 1 for a todo dream, 0 for a normal one. */
    private val isTodo by lazy { intent.getIntExtra("dream_type", 0) == 1 }
    /**
     * findViewById runs on first access to this and the other lazy views, so none of them may be
     * read before setContentView in onCreate.
     */
    private val fab by lazy { findViewById<FloatingActionButton>(R.id.ntb_fab) }

    val titleEdit: EditText by lazy { findViewById<EditText>(R.id.title_editText) }
    val contentEdit: EditText by lazy { findViewById<EditText>(R.id.content_editText) }
    private val titleLayout by lazy { findViewById<TextInputLayout>(R.id.til_title) }
    private val contentLayout by lazy { findViewById<TextInputLayout>(R.id.til_content) }

    private val todoRadioGroup by lazy { findViewById<RadioGroup>(R.id.radio_group) }
    private val todoNewRadio by lazy { findViewById<AppCompatRadioButton>(R.id.radio_todo_new) }
    private val todoOldRadio by lazy { findViewById<AppCompatRadioButton>(R.id.radio_todo_old) }
    private val doneRadioGroup by lazy { findViewById<RadioGroup>(R.id.radio_group_done) }
    private val doneNotRadio by lazy { findViewById<AppCompatRadioButton>(R.id.radio_done_not) }
    private val doneRadio by lazy { findViewById<AppCompatRadioButton>(R.id.radio_done) }
    private val chooseView by lazy { findViewById<View>(R.id.choose_view) }

    /**
     * Recomputed on every read: a non-blank menu color string is parsed with getStrColor, while a
     * null menu or a blank color falls back to ThemeStore.storeAccentColor.
     */
    val dreamColor: Int
        get() = if (!dreamMenu?.color.isNullOrBlank()) {
            dreamMenu!!.color.getStrColor()
        } else ThemeStore.storeAccentColor

    /**
     * Final, so subclasses of this open class cannot reorder this setup; the layout must come
     * first because every lazy view lookup depends on it.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isTodo) {
            setContentView(R.layout.activity_new_dream_todo)
        } else {
            setContentView(R.layout.activity_new_dream)
        }
        setStatusBarColor()
        initAppBar("")
        EventBus.getDefault().register(this)
        val intent = intent
        dreamId = intent.getLongExtra("dreamId", -1)
        val title = intent.getStringExtra("title")
        if (dreamId > 0) {
            isEditMode = true
            launch { loadNewDreamStep() }
        } else {
            imageLeft.loadImage(null)
            imageRight.loadImage(null, option = ImageHelper.optionOfRoundCorner12)
            applyDreamTheme()
        }
        // Runs after isEditMode is settled and replaces the empty title set by the earlier
        // initAppBar call.
        initAppBar(if (isEditMode) "编辑" else "")
        titleEdit.setOnEditorActionListener(TextEditorActionListener(11, this))

        findViewById<View>(R.id.ntb_cover).setOnClickListener(NewDreamClickListener2(this, 0))
        findViewById<View>(R.id.ntb_emoji).setOnClickListener(NewDreamClickListener2(this, 1))
        fab.setOnClickListener(NewDreamClickListener2(this, 2))
        chooseView.setOnClickListener(NewDreamClickListener2(this, 3))
        findViewById<View>(R.id.ntb_help).setOnClickListener(NewDreamClickListener2(this, 4))
    }

    fun applyDreamTheme() {
        // Read once into a local, so the getter's parse runs a single time for all the views
        // below.
        val dreamColor = dreamColor
        if (isTodo) {
            todoNewPosition = dreamMenu?.todoNewPosition == true
            todoDoneLine = dreamMenu?.todoDoneLine == true
            todoNewRadio.useAccent(dreamColor)
            todoOldRadio.useAccent(dreamColor)
            doneRadio.useAccent(dreamColor)
            doneNotRadio.useAccent(dreamColor)
            if (todoNewPosition) {
                todoNewRadio.isChecked = true
                todoOldRadio.isChecked = false
            } else {
                todoNewRadio.isChecked = false
                todoOldRadio.isChecked = true
            }
            // The listeners are attached only after the checked states are set, so on the first
            // call these programmatic checks do not reach RadioCheckListener.
            todoRadioGroup.setOnCheckedChangeListener(RadioCheckListener(this, 1))
            if (todoDoneLine) {
                doneNotRadio.isChecked = false
                doneRadio.isChecked = true
            } else {
                doneNotRadio.isChecked = true
                doneRadio.isChecked = false
            }
            doneRadioGroup.setOnCheckedChangeListener(RadioCheckListener(this, 0))
        }

        colorView.setColor(dreamColor)
        colorView.refresh()
        titleLayout.useAccentColor(dreamColor)
        contentLayout.useAccentColor(dreamColor)
        fab.useAccentColor(dreamColor)
        fab.visible()
    }

    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    final override fun onDestroy() {
        // Pairs with the register call in onCreate; without it the default bus would keep a
        // reference to the destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        const val ZERO: Int = 0
    }
}
