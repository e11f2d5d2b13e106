package nian.so.tools

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatRadioButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.base.gone
import nian.so.base.invisible
import nian.so.base.visible
import nian.so.colorpicker.ColorPickEvent
import nian.so.colorpicker.ColorPickerDialog
import nian.so.helper.*
import nian.so.music.useAccent
import nian.so.music.useAccentColor
import nian.so.view.BaseDefaultFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import sa.nian.so.R

// Screen for creating or editing a countdown step: dates, repeat, reminder, color and image.
class ToolsOfCountDownNewFragment : BaseDefaultFragment() {
    private val pickColor: View by lazy { requireView().findViewById(R.id.pickColor) }
    private var dateStart: LocalDate = LocalDate.now()
    private var dateEnd: LocalDate? = null
    internal var mSelectPath = ArrayList<String>()
    private var colorHex: String = ""

    companion object {
        /**
         * A step id of -1 (the default) marks a new step; any other value is read as editing an
         * existing one, as the app bar title shows.
         */
        fun newInstance(stepId: Long = -1L): ToolsOfCountDownNewFragment {
            return ToolsOfCountDownNewFragment().apply {
                val bundle = Bundle()
                bundle.putLong("step_id", stepId)
                arguments = bundle
            }
        }
    }

    private fun initClick() {
        getSubmit().useAccentColor()
        getSubmit().setOnClickListener { preSaveStep() }
        getPickDateStart().setOnClickListener { pickDate(dateStart, "start") }
        getPickDateEnd().setOnClickListener { pickDate(dateEnd, "end") }

        // The end date and the repeat options are never shown together: turning the end date on
        // hides the repeat section, and turning it off shows it again.
        getDateEndSwitch().setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                getPickDateEndLayout().visible()
                getLineOfEnd().visible()
                getRepeatLine().gone()
                getRepeatLayout().gone()
                getPickDateStartTitle().text = "起始日"
            } else {
                getPickDateEndLayout().gone()
                getLineOfEnd().gone()
                getRepeatLine().visible()
                getRepeatLayout().visible()
                getPickDateStartTitle().text = "日期"
                // Drops any end date picked earlier, so turning the switch off leaves no end date
                // behind.
                dateEnd = null
            }
        }

        pickColor.setOnClickListener {
            ColorPickerDialog.newInstance().show(childFragmentManager, "ColorPickerFragment")
        }

        getPickImage().setOnClickListener {
            pickPic(this, 1, 20)
        }

        getClearImage().setOnClickListener {
            mSelectPath.clear()
            getImage().invisible()
        }

        getClearColor().setOnClickListener {
            colorHex = ""
            getColorView().invisible()
        }

        getRemindLayout().apply {
            setOnClickListener {
                // Below API 24 the reminder switch is never toggled; a toast is shown instead.
                if (Build.VERSION.SDK_INT < 24) {
                    App.toast("仅支持 Android 7.0 及以上")
                } else {
                    getRemindSwitch().isChecked = !getRemindSwitch().isChecked
                }
            }
        }
    }

    private fun saveCountDownImage() {
        launch {
            // The image file is saved on the IO dispatcher, and the views are updated after it
            // returns.
            val saveFile = withContext(Dispatchers.IO) {
                savePathOnIo()
            }

            val uri = "file://" + saveFile
            mSelectPath.clear()
            mSelectPath.add(uri)
            activity?.let {
                notifyImageInsert(it, uri)
            }

            getImage().visible()
            getImage().loadImage(uri)
        }
    }

    private fun getPickImageResult(data: Intent) {
        val folders = queryImage(data, 1)
        // A new pick replaces the whole selection rather than adding to it.
        mSelectPath.clear()
        mSelectPath.addAll(folders)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Delivered on the main thread, so the handler can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CountDownImageEvent) {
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
        colorHex = event.color.toColorHex()
        getColorView().apply {
            visible()
            setColor(colorHex.getStrColor())
            invalidate()
        }
    }

    private fun initAppbar(view: View) {
        val appbarTitle = if (getStepId() == -1L) "新建" else "编辑"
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

        val pickRepeatYear = view.findViewById<AppCompatRadioButton>(R.id.pickRepeatYear)
        val pickRepeatMonth = view.findViewById<AppCompatRadioButton>(R.id.pickRepeatMonth)
        val pickRepeatWeek = view.findViewById<AppCompatRadioButton>(R.id.pickRepeatWeek)
        val pickRepeatNone = view.findViewById<AppCompatRadioButton>(R.id.pickRepeatNone)

        pickRepeatYear.useAccent()
        pickRepeatMonth.useAccent()
        pickRepeatWeek.useAccent()
        pickRepeatNone.useAccent()

    }

    private fun onDateSet(tag: String, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // LocalDate expects months from 1 to 12 and throws on an invalid date.
        val localDate = LocalDate.of(year, monthOfYear, dayOfMonth)
        if (tag == "start") {
            dateStart = localDate
        } else if (tag == "end") {
            dateEnd = localDate
        }
        // The view is refreshed after every pick, even if the tag matched neither date.
        initViewNewStep()
    }


}
