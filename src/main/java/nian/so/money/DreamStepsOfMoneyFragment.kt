package nian.so.money

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.math.BigDecimal
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.habit.DreamMenu
import nian.so.helper.AnimationItem
import nian.so.helper.ImageHelper
import nian.so.helper.loadImage
import nian.so.helper.runLayoutAnimation
import nian.so.helper.showBy
import nian.so.helper.toImageSingle
import nian.so.helper.toNewMoneyStep
import nian.so.model.Dream
import nian.so.view.BaseFragment
import nian.so.view.YearMonthDialog
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import sa.nian.so.R

class DreamStepsOfMoneyFragment : BaseFragment(),
    SwipeRefreshLayout.OnRefreshListener {


    override fun onRefreshDataAndView() {
        onRefresh()
    }


    companion object {
        fun instance(dreamId: Long, come4: String): DreamStepsOfMoneyFragment {
            val fragment = DreamStepsOfMoneyFragment()
            val bundle = Bundle()
            bundle.putLong("dreamId", dreamId)
            bundle.putString("come4", come4)
            fragment.arguments = bundle
            return fragment
        }
    }

    var adapter: MoneyStepRecyclerViewAdapter? = null

    var dream: Dream? = null
    var dreamMenu: DreamMenu? = null
    private var isASC = false

    val data: MutableList<StepMoneyShow> = ArrayList()
    /**
     * Falls back to -1 when no arguments or no id were supplied.
     */
    val dreamId: Long by lazy {
        arguments?.getLong("dreamId", -1L) ?: -1L
    }
    private val come4: String by lazy {
        // Falls back to an empty string when absent.
        arguments?.getString("come4") ?: ""
    }
    private var currentDay: LocalDate = LocalDate.now()
    private val mSelectedItem = AnimationItem("Fall down", R.anim.layout_animation_fall_down)

    /**
     * Requires stepWithDream to be set on the tapped item, or the !! throws.
     */
    val click: (StepMoneyShow, Int) -> Unit = { stepShow, i ->
        MoneyItemBottomMenuFragment.newInstance(stepShow.stepWithDream!!.step.id, i)
            .show(childFragmentManager, "menu")
    }
    val longClick: (StepMoneyShow, View) -> Unit = { stepShow, v ->
        updateItem(stepShow)
    }

    /**
     * Running totals start at zero.
     */
    private var totalValueIn: BigDecimal = BigDecimal(0.0)
    private var totalValueOut: BigDecimal = BigDecimal(0.0)

    /**
     * Each lookup needs the inflated view, since requireView throws before onCreateView returns.
     * The first result is cached for the life of the fragment.
     */
    private val dreamCover: ImageView by lazy {
        requireView().findViewById<ImageView>(R.id.dreamCover)
    }
    private val dreamName: TextView by lazy {
        requireView().findViewById<TextView>(R.id.dreamName)
    }
    private val dreamImage: ImageView by lazy {
        requireView().findViewById<ImageView>(R.id.dreamimage)
    }
    private val monthOutValue: TextView by lazy {
        requireView().findViewById<TextView>(R.id.monthOutValue)
    }
    private val monthInValue: TextView by lazy {
        requireView().findViewById<TextView>(R.id.monthInValue)
    }
    private val diffValue: TextView by lazy {
        requireView().findViewById<TextView>(R.id.diffValue)
    }
    private val recyclerView: RecyclerView by lazy {
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
    }
    private val outBtn: View by lazy {
        requireView().findViewById<View>(R.id.left)
    }
    private val inBtn: View by lazy {
        requireView().findViewById<View>(R.id.right)
    }
    private val currentMonth: TextView by lazy {
        requireView().findViewById<TextView>(R.id.currentMonth)
    }
    private val currentYear: TextView by lazy {
        requireView().findViewById<TextView>(R.id.currentYear)
    }
    private val emptyMsg: View by lazy {
        requireView().findViewById<View>(R.id.emptyMsg)
    }

    override fun notifyStepDataSetChanged() {
        //全部更新了
        recyclerView.adapter?.notifyDataSetChanged()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dreamsteps_money, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers once per fragment instance. onViewCreated can run again for the same instance,
        // and EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        initAppbar(view, "")
        setupRecyclerView()

        outBtn.setOnClickListener {
            activity?.apply {
                // The out button passes 0 and the in button passes 1 as the second argument.
                toNewMoneyStep(dreamId, 0)
            }
        }

        inBtn.setOnClickListener {
            activity?.apply {
                toNewMoneyStep(dreamId, 1)
            }
        }

        dreamImage.setOnClickListener {
            activity?.apply {
                toImageSingle(dream?.image)
            }
        }
        dreamCover.setOnClickListener {
            activity?.apply {
                toImageSingle(dream?.background)
            }
        }

        view.findViewById<View>(R.id.monthLayout).setOnClickListener {
            // YearMonth.toString gives "yyyy-MM" with a zero-padded month, so year 7 and month 3
            // become "0007-03".
            YearMonthDialog.instance(
                requireActivity(),
                YearMonth.of(currentDay.year, currentDay.monthValue).toString()
            )
        }


        view.findViewById<View>(R.id.outLayout).setOnClickListener {
            showOutInfo()
        }


        view.findViewById<View>(R.id.inLayout).setOnClickListener {
            showInInfo()
        }

        createInit()

    }

    override fun onResume() {
        super.onResume()
    }

    private fun showOutInfo() {
        // The difference is out minus in, so out 120 and in 80 show 40. showInInfo uses the
        // reverse order and shows -40.
        val (avgDayOut, _) = calTotalAvg()
        App.toast(
            "日均:${(avgDayOut.showBy())} ," +
                    "支出-收入=${totalValueOut.subtract(totalValueIn).showBy()}"
        )
    }

    private fun showInInfo() {
        val (_, avgDayIn) = calTotalAvg()
        App.toast(
            "日均:${(avgDayIn.showBy())} ," +
                    "收入-支出=${totalValueIn.subtract(totalValueOut).showBy()}"
        )
    }

    private fun showTopValue() {
        launch {
            val listIn = mutableMapOf<String, BigDecimal>()
            val listOut = mutableMapOf<String, BigDecimal>()
            withContext(Dispatchers.IO) {
                loadTopValues(listIn, listOut)
            }
            val transaction =
                childFragmentManager.beginTransaction()
            transaction.replace(R.id.chartLayout, DreamMoneyTopChartFragment())
            // The coroutine can resume after the state is saved, where a plain commit would throw.
            // This variant commits anyway and accepts that the change may be lost.
            transaction.commitAllowingStateLoss()
        }
    }


    private fun createInit() {
        launch {
            // Loading runs on the IO dispatcher and the result is applied on the coroutine's
            // original context. A false result means the dream could not be loaded, so the screen
            // shows a toast and backs out.
            val ok = withContext(Dispatchers.IO) {
                initOk()
            }
            if (ok) {
                // The adapter is attached only after loading finishes, so the list never binds
                // half-filled data.
                recyclerView.adapter = adapter
                adapter?.notifyDataSetChanged()
                runLayoutAnimation(recyclerView, mSelectedItem)
                dreamImage.loadImage(dream?.image)
                dreamCover.loadImage(dream?.background, option = ImageHelper.optionOfRoundCorner12)
                updateDreamName()
                emptyView()
            } else {
                App.toast("记本已删除")
                requireActivity().onBackPressed()
            }
        }

    }


}
