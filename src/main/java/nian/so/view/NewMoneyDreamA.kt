/*
 * Runs the screen for creating or editing a money dream in a single layout. onCreate registers
 * with EventBus and checks dreamId: a positive id enters edit mode, sets useSavedMenu and loads
 * the dream in a coroutine, while any other id clears the right image and applies the theme
 * directly. dispatchIoJob is launched afterwards in both modes. applyMoneyTheme derives the color
 * from the menu or the store accent and paints the color view, input layout and fab. Clicks on the
 * cover, emoji, fab, chooser and help views go to NewMoneyDreamClickListener with indexes 0 to 4.
 */
package nian.so.view

import org.greenrobot.eventbus.EventBus
import nian.so.base.visible
import kotlinx.coroutines.launch
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import nian.so.R
import nian.so.helper.ImageHelper
import nian.so.helper.ThemeStore
import nian.so.helper.getStrColor
import nian.so.helper.initAppBar
import nian.so.helper.loadImage
import nian.so.helper.setStatusBarColor
import nian.so.helper.useAccentColor
import nian.so.model.Dream
import app.dream.ui3.BaseDreamMenuActivity
import app.dream.ui3.dispatchIoJob
import app.dream.ui3.loadMoneyDream
import app.dream.ui3.NewMoneyDreamClickListener

class NewMoneyDreamA : BaseDreamMenuActivity() {

    /**
     * Defaults to -1 when the intent carries no dreamId; only values above 0 select edit mode.
     */
    var dreamId: Long = -1
    lateinit var dream: Dream
    private val fab by lazy { findViewById<FloatingActionButton>(R.id.ntb_fab) }
    /**
     * The lazy views are resolved on first access, so they need setContentView to have run first.
     */
    val amountEdit: EditText by lazy { findViewById<EditText>(R.id.amount_editText) }
    val mDescInput: EditText by lazy { findViewById<EditText>(R.id.content_editText) }
    private val titleLayout by lazy { findViewById<TextInputLayout>(R.id.til_title) }
    private val chooseView by lazy { findViewById<View>(R.id.choose_view) }
    private val inputLayout by lazy { findViewById<TextInputLayout>(R.id.input_layout) }
    val inputMoney by lazy { findViewById<View>(R.id.input_money) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_dream_money)
        setStatusBarColor()
        EventBus.getDefault().register(this)
        // Called with no color argument, before any dream color is known, so the title field is
        // styled the same way in both modes.
        titleLayout.useAccentColor()
        val intent = intent
        val id = intent.getStringExtra("id")
        dreamId = intent.getLongExtra("dreamId", -1)
        val title = intent.getStringExtra("title")
        if (dreamId > 0) {
            isEditMode = true
            // Only the edit path sets useSavedMenu; the create path leaves it at its inherited
            // value.
            useSavedMenu = true
            launch { loadMoneyDream() }
        } else {
            imageRight.loadImage(null, option = ImageHelper.optionOfRoundCorner12)
            applyMoneyTheme()
        }
        initAppBar(if (isEditMode) "编辑" else "")
        // Launched after the branch above in both create and edit mode.
        launch { dispatchIoJob() }

        findViewById<View>(R.id.ntb_cover).setOnClickListener(NewMoneyDreamClickListener(this, 0))
        findViewById<View>(R.id.ntb_emoji).setOnClickListener(NewMoneyDreamClickListener(this, 1))
        fab.setOnClickListener(NewMoneyDreamClickListener(this, 2))
        chooseView.setOnClickListener(NewMoneyDreamClickListener(this, 3))
        findViewById<View>(R.id.ntb_help).setOnClickListener(NewMoneyDreamClickListener(this, 4))
    }

    /**
     * Each call reads dreamMenu again, so the result follows whatever menu is set when it runs.
     */
    fun applyMoneyTheme() {
        // color receives the raw color string only when the menu has a non-blank color.
        // Otherwise only the store accent color is applied.
        val dreamColor = if (!dreamMenu?.color.isNullOrBlank()) {
            val color = dreamMenu!!.color.getStrColor()
            this.color = dreamMenu!!.color
            color
        } else ThemeStore.storeAccentColor
        // For example, a null or whitespace menu color leaves this.color unchanged and paints
        // everything with ThemeStore.storeAccentColor.
        colorView.setColor(dreamColor)
        colorView.refresh()
        inputLayout.useAccentColor(dreamColor)
        fab.useAccentColor(dreamColor)
        fab.visible()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Balances the register call in onCreate so the default bus drops its reference once the
        // activity is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        const val ZERO: Int = 0
    }
}
