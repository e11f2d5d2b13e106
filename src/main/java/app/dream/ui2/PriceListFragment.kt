/*
 * Shows price items in a two-column grid and totals the prices of the checked ones. The view
 * getters search rootView, so none may be used before onViewCreated assigns it. onViewCreated
 * installs MultiTypeAdapter and the button listeners, then launches reloadAdapter. The fragment
 * stays registered with EventBus from onCreate to onDestroy. On a PriceUpdateEvent it rechecks
 * items from a PriceCache entry, refreshes the grid and recomputes the total.
 */
package app.dream.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import nian.so.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.dream.ui3.NoOpStepListener
import app.carton.ui.MultiTypeAdapter
import app.util2.AppLogHelper
import kotlinx.coroutines.launch
import nian.so.event.PriceUpdateEvent
import nian.so.helper.showBy
import nian.so.helper.useAccentColor
import nian.so.helper.useAccentText
import nian.so.tools.PriceItem
import java.math.BigDecimal

class PriceListFragment : NoOpStepListener() {
    val priceItems = mutableListOf<PriceItem>()
    lateinit var rootView: View
    /**
     * Each of these getters runs findViewById again on every access rather than caching the view.
     */
    private val countLayout: TextInputLayout get() = rootView.findViewById<TextInputLayout>(R.id.price_count_layout)
    /** The inputs inside the layouts: the lower limit of a search. */
    val dateLayout: EditText get() = countLayout.editText!!
    private val leftButton: MaterialButton get() = rootView.findViewById<MaterialButton>(R.id.price_left_button)
    private val nameLayout: TextInputLayout get() = rootView.findViewById<TextInputLayout>(R.id.price_name_layout)
    private val noteLayout: TextInputLayout get() = rootView.findViewById<TextInputLayout>(R.id.price_note_layout)
    private val priceLayout: TextInputLayout get() = rootView.findViewById<TextInputLayout>(R.id.price_price_layout)
    /** The upper limit of a search. */
    val quantityLayout: EditText get() = noteLayout.editText!!
    /** The price of a new item. */
    val remarkLayout: EditText get() = priceLayout.editText!!
    val recyclerView: RecyclerView get() = rootView.findViewById<RecyclerView>(R.id.price_recycler)
    private val rightButton: MaterialButton get() = rootView.findViewById<MaterialButton>(R.id.price_right_button)
    private val saveButton: MaterialButton get() = rootView.findViewById<MaterialButton>(R.id.price_save_button)
    private val textButton: MaterialButton get() = rootView.findViewById<MaterialButton>(R.id.price_text_button)
    /** The name of a new item. */
    val titleLayout: EditText get() = nameLayout.editText!!
    private val totalView: TextView get() = rootView.findViewById<TextView>(R.id.price_total)

    /**
     * Adds the price of every checked item exactly with BigDecimal and labels the result with the
     * 1-based index padded to two digits. For example, index 0 with checked prices 1.50 and 2.25
     * gives "#01 共 " followed by 3.75 as formatted by showBy. With nothing checked, the sum stays
     * zero.
     */
    fun updateTotal(index: Int) {
        var totalPrice = BigDecimal.ZERO
        val checkedItems = priceItems.filter { it.check }
        checkedItems.forEach {
            totalPrice = totalPrice.add(it.price)
        }
        totalView.text = "#" + String.format("%02d", index + 1) + " 共 " + totalPrice.showBy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_price_list, container, false)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This registration is paired with the unregister in onDestroy, so events can arrive for
        // as long as the fragment exists.
        EventBus.getDefault().register(this)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // rootView must be set first, because every lookup below goes through it.
        rootView = view
        nameLayout.useAccentColor()
        priceLayout.useAccentColor()
        countLayout.useAccentColor()
        noteLayout.useAccentColor()
        saveButton.useAccentColor()
        textButton.useAccentText()
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2)
        recyclerView.adapter = MultiTypeAdapter(this)
        // Both buttons share PriceClickListener and are told apart by action 0 or 1.
        leftButton.setOnClickListener(PriceClickListener(this, 0))
        rightButton.setOnClickListener(PriceClickListener(this, 1))

        // The reload starts only after the grid, its adapter and the listeners are in place.
        launch {
            reloadAdapter(this@PriceListFragment)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PriceUpdateEvent) {
        // A negative value is ignored. Otherwise the value indexes PriceCache.totalItems, and each
        // item ends up checked exactly when its id is in that entry's ids, so any earlier checks
        // are cleared.
        if (event.value >= 0) {
            val items = PriceCache.totalItems[event.value].ids
            priceItems.forEach {
                it.check = it.id in items
            }
            recyclerView.adapter?.notifyDataSetChanged()
            AppLogHelper.showToast(0, "切换到左侧列表查看")

            // The total is recomputed after the checks change, labelled with the same index.
            updateTotal(event.value)
        }
    }
}
