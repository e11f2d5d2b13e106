/*
 * Runs the screen for entering one income or expense record: nine keypad buttons build the amount,
 * tags are picked in a sideways grid, and a date, a note, a linked dream and photos can be set.
 * Views share click and long-click listener classes that take this activity plus an integer code,
 * so one listener type serves every view and tells them apart by that code. EventBus events,
 * registered in onCreate and unregistered in onDestroy, bring back new tags, note text, the chosen
 * dream and photo deletions. saveStep packs the inputs into a StepMoneyContent, then either hands
 * it to finishStepSave for an existing step or inserts a new Step.
 */
package nian.so.money

import nian.so.helper.getVibratorSettingMoney
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.actions.LongClickHandler
import app.clock.edit.DayCountAdapter
import app.dream.ui3.DreamDialogs
import app.dream.ui3.OnItemsChangedListener
import app.money.ui.ContentEditFragment
import app.money.ui.ContentLoader
import app.money.ui.loadDreamImage
import app.money.ui.NewMoneyStepClickListener
import app.money.ui.NewMoneyStepLongClickListener
import app.money.ui.PhotoPickerBase
import app.money.ui.SaveStepCoroutine
import app.money.ui.finishStepSave
import app.money.ui.TagToggle
import app.toast.showToast
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.*
import nian.so.event.DreamSelectedEvent
import nian.so.event.MoneyInfoUpdateEvent
import nian.so.event.MoneyTagNewEvent
import nian.so.event.MultiPhotoDeleteEvent
import nian.so.helper.*
import nian.so.model.Step
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate

class NewMoneyStepA : PhotoPickerBase(), OnItemsChangedListener {

    companion object {
        const val ZERO = 0
        const val REQUEST_CODE = 18
    }

    /**
     * Owning dream of the record: read from the "dreamId" extra in onCreate (-1 when absent) and
     * replaced whenever a DreamSelectedEvent arrives; saveStep copies it into a new Step.
     */
    var dreamId: Long = 0L

    /**
     * Re-read from the intent on every access, and -1 when the extra is missing. saveStep treats a
     * positive id as an edit, and onCreate fills a default date only when it is negative.
     */
    val stepId: Long
        get() = intent.getLongExtra("stepId", -1L)

    val amountText by lazy { findViewById<AppCompatTextView>(R.id.newMoneyStepText) }

    val infoText by lazy { findViewById<AppCompatTextView>(R.id.newMoneyInfoText) }

    val dateText by lazy { findViewById<AppCompatTextView>(R.id.newMoneyStepDate) }

    val yesterdayView by lazy { findViewById<View>((R.id.newMoneyStepYesterday)) }

    private val saveButton by lazy { findViewById<MaterialButton>(R.id.newMoneyStepPublish) }

    val tagRecycler by lazy { findViewById<RecyclerView>(R.id.newMoneyTagRecycler) }

    private val addTagButton by lazy { findViewById<AppCompatTextView>(R.id.newMoneyAddTagButton) }

    val backButton by lazy { findViewById<ImageView>(R.id.newMoneyBackButton) }

    private val dateButton by lazy { findViewById<AppCompatTextView>(R.id.newMoneyDateButton) }

    private val digitButtonA by lazy { findViewById<AppCompatTextView>(R.id.digitButtonA) }
    private val digitButtonB by lazy { findViewById<AppCompatTextView>(R.id.digitButtonB) }
    private val digitButtonC by lazy { findViewById<AppCompatTextView>(R.id.digitButtonC) }
    private val digitButtonD by lazy { findViewById<AppCompatTextView>(R.id.digitButtonD) }
    private val digitButtonE by lazy { findViewById<AppCompatTextView>(R.id.digitButtonE) }
    private val digitButtonF by lazy { findViewById<AppCompatTextView>(R.id.digitButtonF) }
    private val digitButtonG by lazy { findViewById<AppCompatTextView>(R.id.digitButtonG) }
    private val digitButtonH by lazy { findViewById<AppCompatTextView>(R.id.digitButtonH) }
    private val digitButtonI by lazy { findViewById<AppCompatTextView>(R.id.digitButtonI) }

    /**
     * The tag grid's adapter holds this same list, and saveStep collects the value of each entry
     * whose selected flag is set.
     */
    val tagList = ArrayList<MoneyTag>()

    /**
     * Captured once when the activity is built, so the yesterday check compares against the day
     * the screen opened.
     */
    private val today = LocalDate.now()

    private val infoView by lazy { findViewById<AppCompatTextView>(R.id.newMoneyInfoView) }

    // Whether one more digit (or the decimal point, when allowDot is set) may be appended to the amount
    fun canAppendDigit(allowDot: Boolean = false): Boolean {
        // Traces with allowDot false: "" gives true, "0" gives false, and "12." and "12.3" give
        // true, but "12.34" gives false. So at most two decimals are allowed, and no digit may
        // follow a leading zero.
        val text = amountText.text
        if (text.isNullOrEmpty()) {
            if (allowDot) {
                return false
            }
            return true
        }

        if (text.length > 9) {
            return false
        }

        val dotIndex = text.indexOf(".")
        val lastIndex = text.length
        // A second dot is refused, and a digit is allowed only while the dot is last or has one
        // digit after it.
        if (dotIndex > 0) {
            if (allowDot) {
                return false
            } else {
                if (dotIndex == lastIndex || dotIndex == lastIndex - 1) {
                    return true
                } else if (dotIndex == lastIndex - 2) {
                    return true
                }
                return false
            }
        } else {
            // Without a dot, a leading 0 accepts only the dot, so "0" can become "0." but never
            // "05".
            if (text.startsWith("0")) {
                return allowDot
            }
        }
        return true
    }

    fun showInfoDialog() {
        val info = infoText.text ?: ""
        // The current note text goes to the dialog as its "content" argument; infoText changes
        // again only when a MoneyInfoUpdateEvent arrives.
        ContentEditFragment().apply {
            val bundle = Bundle()
            bundle.putString("content", info.toString())
            arguments = bundle
        }.show(supportFragmentManager, "MoneyInfoDialog")
    }

    fun saveStep(copy: Boolean) {
        val text = amountText.text
        if (text.isNullOrBlank()) {
            showToast(0, "需要填写金额")
            return
        }
        // Each selected tag is prefixed with a comma, so selected values food and taxi give
        // ",food,taxi". An empty result means no tag was selected.
        var checked = ""
        for (tag in tagList) {
            if (tag.selected) {
                checked += "," + tag.value
            }
        }
        checked.removeSuffix(",")
        if (checked.isEmpty()) {
            showToast(0, "标签至少填一项")
            return
        }
        val stepContent = StepMoneyContent()
        stepContent.type = intent.getIntExtra("type", -1)
        stepContent.mtype = 0
        // The amount text is parsed as entered, so a trailing dot such as "12." parses to 12.0.
        stepContent.value = amountText.text.toString().toDouble()
        stepContent.info = infoText.text.toString()
        stepContent.createTime = dateText.text.toString()
        stepContent.tags = checked
        // A positive stepId hands the content to finishStepSave; otherwise a new Step is built
        // with creation and update times in epoch seconds.
        if (stepId > 0L) {
            launch { finishStepSave(this@NewMoneyStepA, stepContent) }
        } else {
            val currentSecond = System.currentTimeMillis() / 1000
            val item = Step()
            item.createAt = currentSecond
            item.updateAt = currentSecond
            item.content = GsonHelper.instance.toJson(stepContent)
            item.type = 401
            item.dreamId = dreamId
            // Picked photo paths are stored as a JSON array; with none picked, the images field is
            // an empty string rather than an empty array.
            if (pickedPaths.size > 0) {
                item.images = GsonHelper.instance.toJson(pickedPaths)
            } else {
                item.images = ""
            }
            // 插入记录
            launch { SaveStepCoroutine(copy, this@NewMoneyStepA, item).run() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_money_step)
        setStatusBarColor()
        // Registered before any view can fire and unregistered in onDestroy, so the @Subscribe
        // handlers below run only while this activity is registered.
        EventBus.getDefault().register(this)

        dreamId = intent.getLongExtra("dreamId", -1L)
        val type = intent.getIntExtra("type", -1)
        // Type 0 titles the bar as expense (支出), 1 as income (收入) and anything else as unknown;
        // saveStep stores the same raw extra.
        val typeText = when (type) {
            0 -> "支出"
            1 -> "收入"
            else -> "未知"
        }
        initAppBar(typeText)

        val titleView = findViewById<TextView>(R.id.toolbarTitle)
        titleView.setOnLongClickListener(LongClickHandler(this, titleView, 4))

        // Each view gets its own listener instance, built from this activity and a code.
        backButton.setOnClickListener(NewMoneyStepClickListener(this, 7))

        launch { loadDreamImage(this@NewMoneyStepA) }

        // 标签选择
        tagRecycler.run {
            layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL)
            adapter = DayCountAdapter(context, tagList, TagToggle(this@NewMoneyStepA, this))
        }

        addTagButton.setOnClickListener(NewMoneyStepClickListener(this, 0))

        digitButtonA.setOnClickListener(NewMoneyStepClickListener(this, 12))
        digitButtonB.setOnClickListener(NewMoneyStepClickListener(this, 13))
        digitButtonC.setOnClickListener(NewMoneyStepClickListener(this, 14))

        digitButtonD.setOnClickListener(NewMoneyStepClickListener(this, 15))
        digitButtonE.setOnClickListener(NewMoneyStepClickListener(this, 16))
        digitButtonF.setOnClickListener(NewMoneyStepClickListener(this, 17))

        digitButtonG.setOnClickListener(NewMoneyStepClickListener(this, 1))
        digitButtonH.setOnClickListener(NewMoneyStepClickListener(this, 2))
        digitButtonI.setOnClickListener(NewMoneyStepClickListener(this, 3))

        dateButton.setOnClickListener(NewMoneyStepClickListener(this, 9))

        infoView.setOnClickListener(NewMoneyStepClickListener(this, 11))
        infoView.setOnLongClickListener(NewMoneyStepLongClickListener(this, 1))

        launch { ContentLoader(this@NewMoneyStepA).load() }

        //发表金钱记录
        saveButton.setOnClickListener(NewMoneyStepClickListener(this, 4))
        saveButton.useAccentColor()
        saveButton.setOnLongClickListener(NewMoneyStepLongClickListener(this, 0))

        infoText.setOnClickListener(NewMoneyStepClickListener(this, 5))

        findViewById<View>(R.id.newMoneyDreamLayout).setOnClickListener(NewMoneyStepClickListener(this, 6))

        // Only a new record gets a default date, which is the date TimeStore returns or else
        // today, and the yesterday marker is refreshed to match.
        if (stepId < 0L) {
            val moneyDreamDate = TimeStore.queryMoneyDreamDate() ?: LocalDate.now()
            dateText.text = moneyDreamDate.toString()
            refreshYesterdayState()
        }
        dateText.setOnClickListener(NewMoneyStepClickListener(this, 8))
        yesterdayView.setOnClickListener(NewMoneyStepClickListener(this, 10))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.money_step_menu, menu)
        return true
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.menu_money_manager -> {
                toMoneyTagManager()
            }
            R.id.menu_card_add_photo -> {
                pickMore()
            }
        }
        // super is called for every item, whether it was handled here or not, and its result is
        // returned.
        return super.onOptionsItemSelected(item)
    }

    /**
     * MAIN mode delivers these events on the UI thread, so the handlers may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MoneyTagNewEvent) {
        launch { ContentLoader(this@NewMoneyStepA).load() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MoneyInfoUpdateEvent) {
        infoText.text = event.content
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DreamSelectedEvent) {
        dreamId = event.dream.id.toLong()
        launch { loadDreamImage(this@NewMoneyStepA) }
    }

    override fun showPaths(mSelectPath: ArrayList<String>) {
        val transaction = supportFragmentManager.beginTransaction()
        val dreamImageListFragment = DreamDialogs.newDreamListFragment(mSelectPath, edit = true)
        transaction.replace(R.id.imageRecycler, dreamImageListFragment, null)
        // commitAllowingStateLoss lets the swap happen even after the activity's state is saved,
        // but the swap may then be lost if the activity is restored.
        transaction.commitAllowingStateLoss()
    }

    fun onRefresh() {}

    /**
     * The list is cast to strings without a check and opened in the image viewer at the tapped
     * position.
     */
    override fun onItemsUpdated(list: ArrayList<*>, position: Int) {
        @Suppress("UNCHECKED_CAST")
        toImageViewPageA(list as ArrayList<String>, position, true)
    }

    /**
     * No thread mode is given, so EventBus runs this handler on the thread that posted the event.
     */
    @Subscribe
    fun onEvent(event: MultiPhotoDeleteEvent) {
        // Only a delete event that carries a selection is handled: pickedPaths is replaced by that
        // selection and the image strip is rebuilt.
        if (!event.isDelete || event.selectedPhoto == null) return
        pickedPaths.apply {
            event.selectedPhoto?.let { photo ->
                clear()
                addAll(photo)
            }
            if (size >= 0) {
                showPaths(this)
            }
        }
    }

    override fun refreshView() {

    }

    /**
     * Only a successful result for request 18 that has data is turned into image paths, which are
     * passed on with the "money_" prefix argument. super runs in every case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE && data != null && resultCode == RESULT_OK) {
            val result = queryAllImage(data)
            onPicksReceived("money_", result)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The parameter is the digit to append. When canAppendDigit allows it, the device may vibrate
     * first and then the digit is appended, so "12" and 5 give "125".
     */
    fun appendDigit(dot: Int) {
        val amountStr = amountText.text ?: ""
        if (canAppendDigit()) {
            shakeIfVibrateEnabled()
            amountText.text = amountStr.toString() + dot
        }
    }

    fun refreshYesterdayState() {
        val dateStr = dateText.text.toString()
        // LocalDate.parse expects ISO yyyy-MM-dd text and throws otherwise; the marker is selected
        // only when the date is the day before today.
        yesterdayView.isSelected = LocalDate.parse(dateStr) == today.minusDays(1)
    }

    fun shakeIfVibrateEnabled() {
        if (getVibratorSettingMoney(this)) {
            shakeBody()
        }
    }
}
