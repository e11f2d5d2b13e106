/*
 * Runs a form for creating or editing one countdown step, stored as JSON inside a Step of type
 * 706. onCreate registers the fragment on EventBus, and onViewCreated sets up the toolbar and
 * click handlers. It then either fills defaults for a new step or loads the existing step off the
 * main thread and copies its fields into the views. The fields dateStart, dateEnd, colorHex and
 * mSelectPath hold the form state between the date picker, the color and image events and the save
 * path. Submitting validates the form, inserts or updates the step in NianStore, and posts
 * CountDownEvent "back" followed by "added".
 */
package nian.so.tools

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.base.gone
import nian.so.base.invisible
import nian.so.base.visible
import nian.so.event.ColorPickEvent
import nian.so.colorpicker.ColorPickerDialog
import nian.so.event.CountDownImageEvent
import nian.so.helper.*
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.StepCountDownContent
import nian.so.model.insertStep
import nian.so.model.queryCountDownSize
import nian.so.model.queryStepById
import nian.so.model.updateStep
import nian.so.helper.useAccent
import nian.so.helper.useAccentColor
import nian.so.view.BaseDefaultFragment
import nian.so.view.component.CustomColorView2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import sa.nian.so.R

class ToolsOfCountDownNewFragment : BaseDefaultFragment() {
    companion object {

        /**
         * Argument key for the step id; the value -1 means create mode.
         */
        const val KEY_ID = "step_id"
        /**
         * With the default -1, initView and initAppbar treat the fragment as a new step, while
         * preSaveStep inserts for any id of 0 or below.
         */
        fun newInstance(stepId: Long = -1): ToolsOfCountDownNewFragment {
            return ToolsOfCountDownNewFragment().apply {
                arguments = Bundle().apply {
                    putLong(KEY_ID, stepId)
                }
            }
        }


    }

    lateinit var rootView: View

    /**
     * Read once on first access; when there is no arguments bundle at all, the id is -1.
     */
    val stepId: Long by lazy { arguments?.getLong(KEY_ID) ?: -1 }

    /**
     * Resolved through requireView(), so it may only be touched after onCreateView has returned a
     * view.
     */
    private val pickRepeatWeek by lazy { requireView().findViewById<AppCompatRadioButton>(R.id.pickRepeatWeek) }
    private val pickRepeatMonth by lazy { requireView().findViewById<AppCompatRadioButton>(R.id.pickRepeatMonth) }
    private val pickRepeatYear by lazy { requireView().findViewById<AppCompatRadioButton>(R.id.pickRepeatYear) }

    private val pickColor by lazy { requireView().findViewById<View>(R.id.pickColor) }

    /**
     * Start date of the countdown; initView resets it to today for a new step, and it is never
     * null.
     */
    private var dateStart: LocalDate = LocalDate.now()
    /**
     * Null means no fixed end date, so the repeat choice applies; a non-null value forces repeat 0
     * in queryRepeatState.
     */
    private var dateEnd: LocalDate? = null

    /**
     * Redraws both date labels, each with a formatted date plus a lunar line. When dateEnd is null
     * the end label shows today's date, but dateEnd stays null. Date picks call it without init,
     * so the user's repeat choice is kept.
     */
    private fun initViewNewStep(init: Boolean = false) {
        val dateS = dateStart
        val dateE = dateEnd ?: LocalDate.now()
        val lunarDateS = dateS.getLunarShow()
        val lunarDateE = dateE.getLunarShow()

        pickDateStartMain.text = dateS.format(dfYYYY_MM_DD_)
        pickDateEndMain.text = dateE.format(dfYYYY_MM_DD_)

        pickDateStartSub.text = lunarDateS
        pickDateEndSub.text = lunarDateE
        if (init) {
            pickRepeatNone.isChecked = true
        }
    }


    /**
     * Image URIs for the step, serialized as a JSON array into step.images on save; an empty list
     * is saved as "[]".
     */
    var mSelectPath = ArrayList<String>()

    private val pickRepeat by lazy { requireView().findViewById<RadioGroup>(R.id.pickRepeat) }


    /**
     * These lazies go through rootView, which must be assigned before the first access or the
     * lateinit throws.
     */
    private val submit by lazy { rootView.findViewById<MaterialButton>(R.id.submit) }


    private val pickDateStart by lazy { rootView.findViewById<View>(R.id.pickDateStart) }
    private val pickDateStartMain by lazy { rootView.findViewById<TextView>(R.id.pickDateStartMain) }
    private val pickDateStartSub by lazy { rootView.findViewById<TextView>(R.id.pickDateStartSub) }

    private val pickDateEnd by lazy { rootView.findViewById<View>(R.id.pickDateEnd) }
    private val pickDateEndMain by lazy { rootView.findViewById<TextView>(R.id.pickDateEndMain) }
    private val pickDateEndSub by lazy { rootView.findViewById<TextView>(R.id.pickDateEndSub) }

    private fun initView(newStep: Boolean) {
        if (newStep) {
            dateStart = LocalDate.now()
            initViewNewStep(init = true)
        }else {
            initViewOldStep()
        }
    }

    private val pickDateStartTitle by lazy { rootView.findViewById<TextView>(R.id.pickDateStartTitle) }
    private val dateEndSwitch by lazy { rootView.findViewById<SwitchCompat>(R.id.dateEndSwitch) }
    private val pickDateEndLayout by lazy { rootView.findViewById<View>(R.id.pickDateEndLayout) }
    private val lineOfEnd by lazy { rootView.findViewById<View>(R.id.lineOfEnd) }
    private val pickImage by lazy { rootView.findViewById<View>(R.id.pickImage) }
    private val pickRepeatNone by lazy { rootView.findViewById<RadioButton>(R.id.pickRepeatNone) }
    private val colorView by lazy { rootView.findViewById<CustomColorView2>(R.id.colorView) }
    private val pickTitle by lazy { rootView.findViewById<EditText>(R.id.pickTitle) }
    private val pickDesc by lazy { rootView.findViewById<EditText>(R.id.pickDesc) }
    private val image by lazy { rootView.findViewById<ImageView>(R.id.image) }
    private val clearImage by lazy { rootView.findViewById<View>(R.id.clearImage) }
    private val clearColor by lazy { rootView.findViewById<View>(R.id.clearColor) }
    private val repeatLine by lazy { rootView.findViewById<View>(R.id.repeatLine) }
    private val repeatLayout by lazy { rootView.findViewById<View>(R.id.repeatLayout) }
    private val remindLayout by lazy { rootView.findViewById<View>(R.id.remindLayout) }
    private val remindSwitch by lazy { rootView.findViewById<SwitchCompat>(R.id.remindSwitch) }

    /**
     * Chosen color as a hex string; empty means no color and is saved as empty.
     */
    private var colorHex = ""


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tools_count_down_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initClick and initView, since every rootView-based lazy depends on it.
        rootView = view
        initAppbar(view)
        initClick()
        initView(stepId == -1L)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole fragment lifetime (until onDestroy), so both onEvent handlers
        // can run while the view exists and update it.
        EventBus.getDefault().register(this)
        setHasOptionsMenu(true)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    // Fills the form fields from an existing countdown step.
    private fun resumeOldStep(step: Step) {
        // The step's content string is turned into the countdown item by getCountDownItem, and
        // every field below is copied from that item.
        val content = step.content
        val item = content.getCountDownItem()
        pickTitle.setText(item.title)
        pickDesc.setText(item.desc)

        dateStart = item.startDate
        val lunarStart = dateStart.getLunarShow()
        pickDateStartMain.text = dateStart.format(dfYYYY_MM_DD_)
        pickDateStartSub.text = lunarStart

        remindSwitch.isChecked = item.reminder
        //7.0以下不匹配 禁用button
        if (Build.VERSION.SDK_INT < 24) {
            remindSwitch.isEnabled = false
        }
        // 判断是否有固定的结束时间
        if (item.endDate != null) {
            // A fixed end date wins over the stored repeat value, and checking dateEndSwitch fires
            // its listener from initClick, which shows the end row and hides the repeat row.
            dateEnd = item.endDate
            val lunarEnd = item.endDate.getLunarShow()
            pickDateEndMain.text = item.endDate.format(dfYYYY_MM_DD_)
            pickDateEndSub.text = lunarEnd
            //check switch
            dateEndSwitch.isChecked = true
            pickRepeatNone.isChecked = true
        } else {
            // Codes 0 to 3 mirror queryRepeatState; any other stored value checks no button here.
            when (item.repeat) {
                0 -> pickRepeatNone.isChecked = true
                1 -> pickRepeatWeek.isChecked = true
                2 -> pickRepeatMonth.isChecked = true
                3 -> pickRepeatYear.isChecked = true
            }
        }

        // The stored color is restored only when it is non-blank; otherwise the color view keeps
        // its layout state.
        colorHex = item.color
        if (colorHex.isNotBlank()) {
            val selectColorView2 = colorView
            selectColorView2.visible()
            val selectColorHex = colorHex.getStrColor()
            selectColorView2.setColor(selectColorHex)
            selectColorView2.invalidate()
        }

        // Images are a JSON string array, and only a list of exactly one is restored. Otherwise
        // mSelectPath stays empty, and a later save writes "[]".
        if (step.images != null) {
            val listType = object : TypeToken<ArrayList<String>>() {}.type
            val mImages: ArrayList<String> = GsonHelper.instance.fromJson(step.images, listType)
            if (mImages.size == 1) {
                mSelectPath.clear()
                mSelectPath.addAll(mImages)
                loadImage(image, mImages[0])
            }
        }
    }

    /**
     * The query runs on Dispatchers.IO and the form is filled back on the launching context; a
     * null result leaves the form at its layout defaults.
     */
    private fun initViewOldStep() {
        launch {
            val step = withContext(Dispatchers.IO) { queryOldStep() }
            step?.let {
                resumeOldStep(it)
            }
        }
    }

    private fun initClick() {
        submit.useAccentColor()
        submit.setOnClickListener { preSaveStep() }
        pickDateStart.setOnClickListener { pickDate(dateStart, "start") }
        // A null dateEnd makes the picker open on today's date.
        pickDateEnd.setOnClickListener { pickDate(dateEnd, "end") }

        // Checked means a fixed start–end range with no repeat; unchecked returns to a single date
        // with a repeat choice. Unchecking clears dateEnd, but the end label keeps its text.
        // Checking does not set dateEnd, which stays null until a date is picked.
        dateEndSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                pickDateEndLayout.visible()
                lineOfEnd.visible()
                repeatLine.gone()
                repeatLayout.gone()
                pickDateStartTitle.text = "起始日"
            } else {
                pickDateEndLayout.gone()
                lineOfEnd.gone()
                repeatLine.visible()
                repeatLayout.visible()
                pickDateStartTitle.text = "日期"
                dateEnd = null
            }
        }

        pickColor.setOnClickListener {
            ColorPickerDialog.newInstance().show(childFragmentManager, "ColorPickerFragment")
        }

        pickImage.setOnClickListener {
            pickPic(1, 20)
        }

        // Clearing empties mSelectPath, so the next save stores an empty image list.
        clearImage.setOnClickListener {
            mSelectPath.clear()
            image.invisible()
        }

        clearColor.setOnClickListener {
            colorHex = ""
            colorView.invisible()
        }

        // The whole row toggles the switch, except below API 24, where it only shows a toast.
        remindLayout.apply {
            setOnClickListener {
                if (Build.VERSION.SDK_INT < 24) {
                    App.toast("仅支持 Android 7.0 及以上")
                } else {
                    remindSwitch.isChecked = !remindSwitch.isChecked
                }
            }
        }
    }

    private fun saveCountDownImage() {
        launch {
            val saveFile = try {
                withContext(Dispatchers.IO) {
                    saveCountDownImagePath()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                App.toast("换一张图片试试？")
                return@launch
            }

            val uri = "file://" + saveFile
            mSelectPath.clear()
            mSelectPath.add(uri)
            activity?.let {
                it.notifyImageInsert(uri)
            }

            image.visible()
            loadImage(image, uri)
        }
    }

    /**
     * Replaces mSelectPath with whatever queryImage returns for the result intent.
     */
    private fun getPickImageResult(data: Intent) {
        val folders = queryImage(data, 1)
        mSelectPath.clear()
        mSelectPath.addAll(folders)
    }

    /**
     * Both branches defer to super, so home handling is left to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CountDownImageEvent) {
        // Runs first so that mSelectPath holds the picked result before the copy starts. The catch
        // below only sees errors thrown while launching; errors inside the coroutine are handled
        // in saveCountDownImage.
        getPickImageResult(event.data)
        try {
            saveCountDownImage()
        } catch (e: Exception) {
            e.printStackTrace()
            App.toast("换一张图片试试？")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ColorPickEvent) {
        // Stored as a hex string and drawn through getStrColor, the same way resumeOldStep renders
        // a saved color.
        colorHex = event.color.toColorHex()
        colorView.apply {
            visible()
            setColor(colorHex.getStrColor())
            invalidate()
        }
    }

    private fun initAppbar(view: View) {
        // "新建" is shown for create mode and "编辑" for edit mode, decided by the same -1 test as
        // initView.
        val appbarTitle = if (stepId == -1L) "新建" else "编辑"
        activity?.apply {
            (this as AppCompatActivity).setSupportActionBar(view.findViewById(R.id.toolbar))
            supportActionBar ?.apply {
                setDisplayHomeAsUpEnabled(true)
                setTitle(appbarTitle)
            }
            findViewById<TextView>(R.id.appbar_title)?.apply {
                text = appbarTitle
            }
        }

        // These locals shadow the lazy fields and look the buttons up from the passed view.
        val pickRepeatYear = view.findViewById<AppCompatRadioButton>(R.id.pickRepeatYear)
        val pickRepeatMonth = view.findViewById<AppCompatRadioButton>(R.id.pickRepeatMonth)
        val pickRepeatWeek = view.findViewById<AppCompatRadioButton>(R.id.pickRepeatWeek)
        val pickRepeatNone = view.findViewById<AppCompatRadioButton>(R.id.pickRepeatNone)

        pickRepeatYear.useAccent()
        pickRepeatMonth.useAccent()
        pickRepeatWeek.useAccent()
        pickRepeatNone.useAccent()

    }

    /**
     * monthOfYear is 1-based, since callers pass monthValue. A tag other than "start" or "end"
     * changes no date but still redraws the labels.
     */
    private fun onDateSet(tag: String, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val localDate = LocalDate.of(year, monthOfYear, dayOfMonth)
        if (tag == "start") {
            dateStart = localDate
        } else if (tag == "end") {
            dateEnd = localDate
        }
        initViewNewStep()
    }



    /**
     * The tag serves both as the picker's fragment tag and as the value handed to onDateSet, which
     * tells it which date to set. The initial selection is 23:00 on the given day, converted to
     * milliseconds by toMilliseconds.
     */
    private fun pickDate(date: LocalDate?, tag: String) {
        val now = LocalDate.now()
        val year = date?.year ?: now.year
        val month = date?.monthValue ?: now.monthValue
        val day = date?.dayOfMonth ?: now.dayOfMonth

        val builder = MaterialDatePicker.Builder
            .datePicker()
        builder.setTitleText("选择日期")
        val time = LocalDateTime.of(year, month, day, 23, 0)
        builder.setSelection(time.toMilliseconds())
        val picker = builder.build()
        picker.show(childFragmentManager, tag)
        picker.addOnPositiveButtonClickListener {
            val ld = timeToLocalDate(it)
            onDateSet(tag, ld.year, ld.monthValue, ld.dayOfMonth)
        }
    }

    // 存储日程
    private fun preSaveStep() {
        // A blank title, including whitespace only, blocks saving.
        val title = pickTitle.text?.toString() ?: ""
        if (title.isBlank()) {
            App.toast("需要添加标题")
            return
        }

        //check date
        if (dateEnd != null && dateStart.isAfter(dateEnd)) {
            App.toast("结束日要晚于起始日")
            return
        }

        // 倒数日如果设置了终止日期，则不重复。

        launch {
            // Ids of 0 or below insert a new step. Otherwise the old step is reloaded, and the !!
            // throws if it no longer exists.
            if (stepId <= 0) {
                // new one , not edit old
                val step = makeCountDownStep(title)
                NianStore.getInstance().insertStep(step)
                App.toast("已保存")
            } else {
                val old = NianStore.getInstance().queryStepById(stepId)
                val step = updateCountDownStep(title, old!!)
                NianStore.getInstance().updateStep(step)
                App.toast("已更新")
            }
            // "back" is always posted before "added", after either the insert or the update.
            EventBus.getDefault().post(CountDownEvent("back"))
            EventBus.getDefault().post(CountDownEvent("added"))
        }
    }

    // title
    // desc
    // year, month, day
    // color
    // repeat
    // index : countDownItem.index
    private suspend fun updateCountDownStep(title: String, oldStep: Step): Step =
        withContext(Dispatchers.IO) {
            val desc = pickDesc.text?.toString() ?: ""
            val content = oldStep.content
            val oldContent = content.getCountDownItem()

            val item = StepCountDownContent(
                startDate = dateStart,
                endDate = dateEnd,
                title = title,
                desc = desc,
                color = colorHex,
                repeat = queryRepeatState(),
                index = oldContent.index,
                reminder = remindSwitch.isChecked
            )
            oldStep.content = GsonHelper.instance.toJson(item)
            oldStep.updateAt = System.currentTimeMillis() / 1000
            oldStep.images = Gson().toJson(mSelectPath)
            oldStep
        }

    /**
     * A new item takes index count+1; with 3 countdowns stored the new one gets index 4. createAt
     * is set in epoch seconds.
     */
    private suspend fun makeCountDownStep(title: String): Step = withContext(Dispatchers.IO) {
        val desc = pickDesc.text?.toString() ?: ""
        val item = StepCountDownContent(
            startDate = dateStart,
            endDate = dateEnd,
            title = title,
            desc = desc,
            color = colorHex,
            repeat = queryRepeatState(),
            index = 1 + queryCountDownSize(),
            reminder = remindSwitch.isChecked
        )
        val step = Step()
        step.type = 706
        step.createAt = System.currentTimeMillis() / 1000
        step.content = GsonHelper.instance.toJson(item)
        step.images = Gson().toJson(mSelectPath)
        step
    }

    /**
     * With an end date set, the result is always 0, whatever radio button is checked.
     */
    private fun queryRepeatState(): Int {
        //设置了终止日期的，就不重复了
        if (dateEnd != null) return 0

        // Maps the checked button to 0 for none, 1 for week, 2 for month and 3 for year; returns
        // -1 when no button is checked.
        return when (pickRepeat.checkedRadioButtonId) {
            R.id.pickRepeatNone -> 0
            R.id.pickRepeatWeek -> 1
            R.id.pickRepeatMonth -> 2
            R.id.pickRepeatYear -> 3
            else -> -1
        }
    }

    /**
     * Delegates to the store; makeCountDownStep calls it on Dispatchers.IO.
     */
    private fun queryCountDownSize() = NianStore.getInstance().queryCountDownSize()

}
