package nian.so.tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.button.MaterialButton
import java.util.ArrayList
import nian.so.helper.dfYYYY_MM_DD_
import nian.so.helper.getLunarShow
import nian.so.view.BaseDefaultFragment
import nian.so.view.component.CustomColorView2
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate
import sa.nian.so.R

class ToolsOfCountDownNewFragment : BaseDefaultFragment() {
    companion object {

        const val KEY_ID = "step_id"
        /**
         * With the default -1, the fragment opens in new-step mode.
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
     * -1 marks a new step. Arguments that are present but lack the key give 0 from getLong, not
     * -1, so they would be treated as an existing step.
     */
    private val stepId: Long by lazy { arguments?.getLong(KEY_ID) ?: -1 }

    /**
     * Lookups through requireView() are only valid after onViewCreated. Each lazy keeps the first
     * view it finds.
     */
    private val pickRepeatWeek by lazy { requireView().findViewById<AppCompatRadioButton>(R.id.pickRepeatWeek) }
    private val pickRepeatMonth by lazy { requireView().findViewById<AppCompatRadioButton>(R.id.pickRepeatMonth) }
    private val pickRepeatYear by lazy { requireView().findViewById<AppCompatRadioButton>(R.id.pickRepeatYear) }

    private val pickColor by lazy { requireView().findViewById<View>(R.id.pickColor) }

    private var dateStart: LocalDate = LocalDate.now()
    private var dateEnd: LocalDate? = null

    private fun initViewNewStep(init: Boolean = false) {
        val dateS = dateStart
        // With no end date chosen, the end picker shows today, but dateEnd itself stays null.
        val dateE = dateEnd ?: LocalDate.now()
        val lunarDateS = dateS.getLunarShow()
        val lunarDateE = dateE.getLunarShow()

        pickDateStartMain.text = dateS.format(dfYYYY_MM_DD_)
        pickDateEndMain.text = dateE.format(dfYYYY_MM_DD_)

        pickDateStartSub.text = lunarDateS
        pickDateEndSub.text = lunarDateE
        // Only a fresh form forces the repeat choice to "none". Refreshes that just redraw the
        // dates leave the user's pick alone.
        if (init) {
            pickRepeatNone.isChecked = true
        }
    }


    var mSelectPath = ArrayList<String>()

    private val pickRepeat by lazy { requireView().findViewById<RadioGroup>(R.id.pickRepeat) }


    private val submit by lazy { rootView.findViewById<MaterialButton>(R.id.submit) }


    private val pickDateStart by lazy { rootView.findViewById<View>(R.id.pickDateStart) }
    private val pickDateStartMain by lazy { rootView.findViewById<TextView>(R.id.pickDateStartMain) }
    private val pickDateStartSub by lazy { rootView.findViewById<TextView>(R.id.pickDateStartSub) }

    private val pickDateEnd by lazy { rootView.findViewById<View>(R.id.pickDateEnd) }
    private val pickDateEndMain by lazy { rootView.findViewById<TextView>(R.id.pickDateEndMain) }
    private val pickDateEndSub by lazy { rootView.findViewById<TextView>(R.id.pickDateEndSub) }

    private fun initView(newStep: Boolean) {
        if (newStep) {
            // A new step always starts from today, replacing whatever dateStart held before.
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

    private var colorHex = ""


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tools_count_down_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // rootView must be assigned before initClick and initView, because the lazy view lookups
        // below read it on first access.
        rootView = view
        initAppbar(view)
        initClick()
        // A stepId of -1 opens an empty form. Any other id loads the existing step.
        initView(stepId == -1L)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and unregistered in onDestroy, so events keep arriving while the
        // view is destroyed and recreated.
        EventBus.getDefault().register(this)
        setHasOptionsMenu(true)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
