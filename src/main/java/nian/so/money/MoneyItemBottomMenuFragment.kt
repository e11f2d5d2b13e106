/*
 * Shows a bottom sheet for one money record. It reads the step id and list position from its
 * arguments, loads the step on the IO dispatcher, and fills in the amount, direction and tag/note
 * text on the main thread. The edit and delete entries close the sheet and post a
 * MoneyItemBottomMenuEvent on the default EventBus, carrying the id, the position and an action
 * code. Create the sheet through newInstance so the arguments are set; corner radius, colours and
 * peek height come from resources.
 */
package nian.so.money

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import java.math.BigDecimal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.helper.showBy
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.view.component.BaseBottomSheetFragment

import org.greenrobot.eventbus.EventBus

import sa.nian.so.R

class MoneyItemBottomMenuFragment : BaseBottomSheetFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(
            R.layout.fragment_money_item_bottom_menu_sheet,
            container,
            false
        )
    }

    /**
     * Falls back to -1 only when there are no arguments at all. If the arguments exist but lack
     * the key, Bundle.getLong returns 0.
     */
    private val stepId: Long
        get() {
            return arguments?.run {
                getLong(KEY_ID)
            } ?: -1
        }

    /**
     * Same fallback as stepId: -1 without arguments, and Bundle's default of 0 if the key is
     * missing.
     */
    private val position: Int
        get() {
            return arguments?.run {
                getInt(KEY_POSITION)
            } ?: -1
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val price = view.findViewById<TextView>(R.id.price)
        val info = view.findViewById<TextView>(R.id.info)
        val inout = view.findViewById<TextView>(R.id.inout)
        launch {
            withContext(Dispatchers.IO) {
                // If no step matches the id, nothing is written, and the three text views keep
                // their layout contents.
                NianStore.getInstance().queryStepById(stepId)?.let { step ->
                    val moneyContent = step.content.getMoneyContent()
                    val bigDecimal = BigDecimal.valueOf(moneyContent.value)
                    withContext(Dispatchers.Main) {
                        // Type 0 is shown as an outgoing amount with a minus sign; every other
                        // type value gets a plus sign.
                        if (moneyContent.type == 0) {
                            price.text = "-" + bigDecimal.showBy()
                            inout.text = "支出"
                        } else {
                            price.text = "+" + bigDecimal.showBy()
                            inout.text = "收入"
                        }
                        StringBuilder().apply {
                            // Only the first comma is removed, wherever it sits. For example,
                            // ",food,taxi" shows as "food,taxi".
                            append("标签: " + moneyContent.tags.replaceFirst(",", ""))
                            // The note part is added only when the info text has non-whitespace
                            // content.
                            if (moneyContent.info.isNotBlank()) {
                                append(" 备注: " + moneyContent.info)
                            }
                            info.text = toString()
                        }
                    }
                }
            }
        }
        view.findViewById<View>(R.id.menu_step_edit).setOnClickListener {
            launch {
                // Waits 100 ms, then calls dismiss() before posting, so listeners receive the
                // event after the sheet has begun closing.
                delay(100)
                dismiss()
                EventBus.getDefault().post(MoneyItemBottomMenuEvent(stepId, position, 1))
            }
        }
        view.findViewById<View>(R.id.menu_step_delete).setOnClickListener {
            launch {
                delay(100)
                dismiss()
                // Action code 2 marks a delete request; the edit entry above sends 1 with the same
                // id and position.
                EventBus.getDefault().post(MoneyItemBottomMenuEvent(stepId, position, 2))
            }
        }
    }

    override fun getCornerRadius(): Float {
        return resources.getDimension(R.dimen.dpOf16)
    }

    override fun getStatusBarColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.background)
    }

    override fun getBackgroundColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.card)
    }

    override fun getPeekHeight(): Int {
        return resources.getDimension(R.dimen.dpOf176).toInt()
    }

    companion object {
        private const val KEY_ID = "stepId"
        private const val KEY_POSITION = "position"
        /**
         * The stepId and position are stored in the arguments Bundle, where the getters above read
         * them back.
         */
        fun newInstance(stepId: Long, position: Int): MoneyItemBottomMenuFragment {
            val fragment = MoneyItemBottomMenuFragment()
            val args = Bundle()
            args.putLong(KEY_ID, stepId)
            args.putInt(KEY_POSITION, position)
            fragment.arguments = args
            return fragment
        }
    }
}
