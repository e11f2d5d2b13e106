package nian.so.tools

import android.os.Build
import androidx.appcompat.widget.AppCompatRadioButton
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.base.visible
import nian.so.helper.GsonHelper
import nian.so.helper.dfYYYY_MM_DD_
import nian.so.helper.getCountDownItem
import nian.so.helper.getLunarShow
import nian.so.helper.getStrColor
import nian.so.helper.loadImage
import nian.so.model.Step
import nian.so.view.BaseDefaultFragment
import org.threeten.bp.LocalDate
import so.nian.android.R
import java.util.ArrayList

class ToolsOfCountDownNewFragment : BaseDefaultFragment() {
    /**
     * Lazy lookup needs the view to exist; the first result is cached for the fragment instance.
     */
    private val pickRepeatWeek by lazy { requireView().findViewById<AppCompatRadioButton>(R.id.pickRepeatWeek) }
    private val pickRepeatMonth by lazy { requireView().findViewById<AppCompatRadioButton>(R.id.pickRepeatMonth) }
    private val pickRepeatYear by lazy { requireView().findViewById<AppCompatRadioButton>(R.id.pickRepeatYear) }
    private lateinit var dateStart: LocalDate
    private var dateEnd: LocalDate? = null
    private var colorHex: String = ""
    internal var mSelectPath: ArrayList<String> = ArrayList()

    // Fills the form fields from an existing countdown step.
    private fun resumeOldStep(step: Step) {
        val content = step.content
        val item = getCountDownItem(content)
        getPickTitle().setText(item.title)
        getPickDesc().setText(item.desc)

        dateStart = item.startDate
        val lunarStart = dateStart.getLunarShow()
        getPickDateStartMain().text = dateStart.format(dfYYYY_MM_DD_)
        getPickDateStartSub().text = lunarStart

        getRemindSwitch().isChecked = item.reminder
        //7.0以下不匹配 禁用button
        if (Build.VERSION.SDK_INT < 24) {
            getRemindSwitch().isEnabled = false
        }
        // 判断是否有固定的结束时间
        if (item.endDate != null) {
            dateEnd = item.endDate
            val lunarEnd = item.endDate.getLunarShow()
            getPickDateEndMain().text = item.endDate.format(dfYYYY_MM_DD_)
            getPickDateEndSub().text = lunarEnd
            //check switch
            getDateEndSwitch().isChecked = true
            getPickRepeatNone().isChecked = true
        } else {
            // Repeat codes 0 to 3 map to none, week, month and year; any other value leaves every
            // radio button as it was.
            when (item.repeat) {
                0 -> getPickRepeatNone().isChecked = true
                1 -> pickRepeatWeek.isChecked = true
                2 -> pickRepeatMonth.isChecked = true
                3 -> pickRepeatYear.isChecked = true
            }
        }

        colorHex = item.color
        // A blank color leaves the color view in its layout default visibility.
        if (colorHex.isNotBlank()) {
            val selectColorView2 = getColorView()
            selectColorView2.visible()
            val selectColorHex = getStrColor(colorHex)
            selectColorView2.setColor(selectColorHex)
            selectColorView2.invalidate()
        }

        if (step.images != null) {
            val listType = object : TypeToken<ArrayList<String>>() {}.type
            val mImages: ArrayList<String> = GsonHelper.instance.fromJson(step.images, listType)
            // Only a single stored image is restored; zero or several images leave mSelectPath and
            // the image view unchanged.
            if (mImages.size == 1) {
                mSelectPath.clear()
                mSelectPath.addAll(mImages)
                getImage().loadImage(mImages[0])
            }
        }
    }

    private fun initViewOldStep() {
        launch {
            // The step is loaded on the IO dispatcher, then the views are filled back in the
            // launch context; a null step leaves the form untouched.
            val step = withContext(Dispatchers.IO) { loadOldStep() }
            step?.let {
                resumeOldStep(it)
            }
        }
    }
}
