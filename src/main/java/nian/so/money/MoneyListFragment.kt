/*
 * Lists the money steps of one dream, newest first, and shows an outgoing total and an incoming
 * total above the list. Once the view exists, initView binds the views, builds the adapter over
 * the shared data list and wires the two add buttons. initData then loads the steps on the IO
 * dispatcher, sums the totals, and refills data on the main thread before it notifies the adapter.
 * The dream id and scope are read back from the arguments Bundle that newInstance fills.
 */
package nian.so.money

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.helper.StepWithDream
import nian.so.helper.showBy
import nian.so.helper.toNewMoneyStep
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.model.queryMoneySteps
import nian.so.view.BaseActivity
import nian.so.view.BaseFragment
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import sa.nian.so.R

class MoneyListFragment : BaseFragment() {

    private var recyclerView: RecyclerView? = null
    var adapter: MoneyRecyclerViewAdapter? = null
    private var mOut: AppCompatTextView? = null
    private var mIn: AppCompatTextView? = null
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than reassigned.
     */
    val data = mutableListOf<StepWithDream>()
    var totalOut: BigDecimal = BigDecimal.ZERO
    var totalIn: BigDecimal = BigDecimal.ZERO

    companion object {
        private val DREAMID = "dreamId"
        private val SCOPE = "scope"
        fun newInstance(dreamId: Long, scope: Int): MoneyListFragment {
            val fragment = MoneyListFragment()
            val args = Bundle()
            args.putLong(DREAMID, dreamId)
            args.putInt(SCOPE, scope)
            fragment.arguments = args
            return fragment
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_money_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView(view)
        initData()
    }

    /**
     * Without arguments or without the key, this returns -1.
     */
    val dreamId: Long
        get() = arguments?.getLong(DREAMID, -1) ?: -1

    /**
     * Scope 0 is the only value for which incoming amounts are added to totalIn.
     */
    val scope: Int
        get() = arguments?.getInt(SCOPE, 0) ?: 0

    private fun initView(view: View) {
        recyclerView = view.findViewById(R.id.recyclerView)
        mOut = view.findViewById(R.id.mOut)
        mIn = view.findViewById(R.id.mIn)

        recyclerView?.apply {
            layoutManager = LinearLayoutManager(view.context)
        }

        // The casts throw unless the host activity is a BaseActivity, and activity!! throws if the
        // fragment is detached.
        adapter = MoneyRecyclerViewAdapter(activity!!, data, multiPhotoParams, (activity as BaseActivity).currentStepTextSize.toFloat(), (activity as BaseActivity).currentStepSpace.toFloat(), listener)
        recyclerView?.adapter = adapter

        // Type 0 matches the steps that initData sums into totalOut, and type 1 matches those it
        // sums into totalIn.
        view.findViewById<View>(R.id.fab).setOnClickListener {
            toNewMoneyStep(0)
        }
        view.findViewById<View>(R.id.fab2).setOnClickListener {
            toNewMoneyStep(1)
        }

    }

    /**
     * The dream is looked up off the main thread, and nothing opens when the lookup returns null.
     */
    private fun toNewMoneyStep(type: Int) {
        launch {
            val dream: Dream? = withContext(Dispatchers.IO) {
                NianStore.getInstance().queryDreamById(dreamId)
            }
            dream?.let {
                activity?.toNewMoneyStep(it.id, type)
            }
        }
    }

    private fun initData() {
        launch {
            // The totals are reset on each load so that a repeated call does not add the same
            // steps twice.
            totalOut = BigDecimal.ZERO
            totalIn = BigDecimal.ZERO
            val steps = withContext(Dispatchers.IO) {
                val list = NianStore.getInstance()
                        .queryMoneySteps(dreamId)
                        .sortedByDescending {
                            // createTime is parsed as an ISO local date and compared as the epoch
                            // second at the start of that day in the system zone. Steps on the
                            // same day keep their query order because the sort is stable.
                            LocalDate.parse(it.step.getMoneyContent().createTime).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
                        }

                for (dreamWithStepMonthData in list) {
                    val moneyContent = dreamWithStepMonthData.step.getMoneyContent()
                    // Outgoing amounts count whatever the scope. For example, two type 0 steps of
                    // 12.5 and 7.5 give a totalOut of 20.0.
                    if (moneyContent.type == 0) {
                        totalOut = totalOut.add(BigDecimal(moneyContent.value))
                        if (scope == 0) {

                        }
                    } else if (moneyContent.type == 1 && scope == 0) {
                        totalIn = totalIn.add(BigDecimal(moneyContent.value))
                    }
                }
                list
            }
            // This runs back on the calling context after withContext returns, so the list and the
            // views are updated together.
            data.clear()
            data.addAll(steps)
            adapter?.notifyDataSetChanged()
            mOut?.text = totalOut.showBy()
            mIn?.text = totalIn.showBy()
        }
    }

    override fun notifyStepDataSetChanged() {

    }

    override fun onRefreshDataAndView() {

    }

}
