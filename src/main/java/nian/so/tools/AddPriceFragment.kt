/*
 * Keeps a user-entered list of named prices, each stored as a step of type
 * STEP_TYPE_GAME_PRICE_ITEM through NianStore, and shows them in a two-column grid. On submit,
 * calTotal checks a target total and an upper bound against the list, then hands the list to
 * PriceItemStore.calCollection on a background dispatcher. A PriceUpdateEvent arriving on the main
 * thread names a result index. The ids that PriceItemStore.findItem returns for that index become
 * the checked items, and their sum is shown. Row menus delete an item or toggle its track flag,
 * and each change is written back to its step.
 */
package nian.so.tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.helper.*
import nian.so.model.*
import nian.so.helper.useAccentColor
import nian.so.helper.useAccentText
import nian.so.view.BaseDefaultFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sa.nian.so.R
import java.math.BigDecimal

class AddPriceFragment : BaseDefaultFragment() {
    lateinit var rootView: View

    /**
     * Backs the adapter directly, so adapter positions are indexes into this list. Each PriceItem
     * id is the id of its stored step, which also serves as the adapter's stable id.
     */
    val data = mutableListOf<PriceItem>()

    private val totalPriceLayout by lazy { requireView().findViewById<TextInputLayout>(R.id.totalPriceLayout) }
    private val maxPriceLayout by lazy { requireView().findViewById<TextInputLayout>(R.id.maxPriceLayout) }
    private val itemNameLayout by lazy { requireView().findViewById<TextInputLayout>(R.id.itemNameLayout) }
    private val itemPriceLayout by lazy { requireView().findViewById<TextInputLayout>(R.id.itemPriceLayout) }
    private val submit by lazy { requireView().findViewById<MaterialButton>(R.id.submit) }
    private val add by lazy { requireView().findViewById<MaterialButton>(R.id.add) }

    /**
     * These lazies read rootView, so none may be touched before onViewCreated assigns it. The ones
     * above use requireView() and resolve the same ids, for example submit and submitButton.
     */
    private val recyclerView by lazy { rootView.findViewById<RecyclerView>(R.id.recyclerView) }
    private val totalPrice by lazy { rootView.findViewById<TextInputEditText>(R.id.totalPrice) }
    private val maxPrice by lazy { rootView.findViewById<TextInputEditText>(R.id.maxPrice) }
    private val itemName by lazy { rootView.findViewById<EditText>(R.id.itemName) }
    private val itemPrice by lazy { rootView.findViewById<EditText>(R.id.itemPrice) }
    private val submitButton by lazy { rootView.findViewById<MaterialButton>(R.id.submit) }
    private val addButton by lazy { rootView.findViewById<MaterialButton>(R.id.add) }
    private val totalPriceValue by lazy { rootView.findViewById<TextView>(R.id.totalPriceValue) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tools_add_price, container, false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, paired with the unregister below.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before the first access of any rootView-based lazy property.
        rootView = view
        totalPriceLayout.useAccentColor()
        maxPriceLayout.useAccentColor()
        itemNameLayout.useAccentColor()
        itemPriceLayout.useAccentColor()
        submit.useAccentColor()
        add.useAccentText()

        recyclerView.apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = ItemRecyclerViewAdapter()
        }
        addButton.setOnClickListener {
            addItem()
        }
        submitButton.setOnClickListener {
            // Clears every check before a new calculation, so marks left by an earlier result do
            // not stay on screen.
            if (data.size > 0) {
                data.forEach { it.check = false }
                recyclerView.adapter?.notifyDataSetChanged()
                calTotal()
                requireActivity().hideKeyboard()

            } else {
                App.toast("未添加")
            }
        }
        initData()
    }


    private fun initData() {
        launch {
            val items = withContext(Dispatchers.IO) {
                val steps = NianStore.getInstance().queryStepByType(Const.STEP_TYPE_GAME_PRICE_ITEM)
                steps.map {
                    val content = it.content.getPriceItem()
                    val price = BigDecimal.valueOf(content.price.toDouble())
                    PriceItem(it.id, content.name, price, check = false, track = content.track)
                }
            }
            if (items.isNotEmpty()) {
                data.clear()
                data.addAll(items)
            }
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Rejects a blank name or price. The inputs are cleared before the insert starts. The new step
     * stores its price as the typed text with track set to true. The item goes to the front of
     * data under the id that insertStep returns.
     */
    private fun addItem() {
        val name = itemName.text.trim().toString()
        val price = itemPrice.text.trim().toString()
        if (name.isBlank() || price.isBlank()) {
            App.toast("不能为空")
            return
        }
        itemPrice.setText("")
        itemName.setText("")
        launch {
            // Store the new item as a step and keep its id
            val step = withContext(Dispatchers.IO) {
                val time = System.currentTimeMillis() / 1000
                val content = PriceContent(name, price, true)
                val newStep = Step().also {
                    it.createAt = time
                    it.updateAt = time
                    it.content = GsonHelper.instance.toJson(content)
                    it.type = Const.STEP_TYPE_GAME_PRICE_ITEM
                }
                NianStore.getInstance().insertStep(newStep)
            }
            data.add(0, PriceItem(step, name, BigDecimal.valueOf(price.toDouble())))
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PriceUpdateEvent) {
        // A negative value is ignored. Otherwise the value is used as the result index, both for
        // the lookup and for the label number.
        if (event.value >= 0) {
            val items = PriceItemStore.findItem(event.value)
            data.forEach {
                it.check = items.contains(it.id)
            }
            recyclerView.adapter?.notifyDataSetChanged()
            App.toast("切换到左侧列表查看")
            updateTotalView(event.value)
        }
    }

    /**
     * Needs a non-blank total. A blank maximum becomes total plus half. For example, 100 gives 100
     * + 50 = 150. Dividing by 2 always terminates, so divide needs no rounding mode here.
     */
    private fun calTotal() {
        val total = totalPrice.text?.trim().toString()
        if (total.isBlank()) {
            App.toast("不能为空")
            return
        }
        val totalValue = BigDecimal.valueOf(total.toDouble())
        val max = maxPrice.text?.trim().toString()
        // Without a maximum, allow up to one and a half times the total
        val maxValue = if (max.isBlank()) {
            totalValue + totalValue.divide(BigDecimal.valueOf(2.0))
        } else {
            BigDecimal.valueOf(max.toDouble())
        }
        // Sums every item, whatever its track flag.
        var temp = BigDecimal.ZERO
        data.forEach {
            temp += it.price
        }
        // When the total exceeds the sum of all items, for example 100 against 80, or when the
        // maximum is not above the total, stored results are cleared. The label then resets to #0
        // with only the checked items summed, and nothing is calculated.
        if (totalValue > temp) {
            App.toast("全部下单吧")
            PriceItemStore.clearItem()
            updateTotalView()
            return
        }
        if (totalValue >= maxValue) {
            PriceItemStore.clearItem()
            App.toast("最高范围过小")
            updateTotalView()
            return
        }
        launch {
            withContext(Dispatchers.Default) {
                PriceItemStore.calCollection(data, totalValue, maxValue)
            }
        }
    }


    /**
     * Sums only checked items. The label number is position + 1, so the default -1 shows as 0 and
     * event index 2 shows as 3.
     */
    private fun updateTotalView(position: Int = -1) {
        var decimal = BigDecimal.ZERO
        data.filter { it.check }.forEach {
            decimal += it.price
        }
        val format = (position + 1).getFormat()
        totalPriceValue.text = "#$format 共 " + decimal.showBy()
    }


    fun popItem(position: Int, view: View) {
        val popupMenu = PopupMenu(view.context, view)
        popupMenu.menuInflater.inflate(R.menu.pop_price, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener {
            if (it.itemId == R.id.menu_delete) {
                deleteItem(position)
            } else if (it.itemId == R.id.menu_track) {
                notTrackItem(position)
            }
            true
        }
        popupMenu.show()
    }

    /**
     * Removes the row and refreshes the grid on the main thread first, then deletes the step on
     * the IO dispatcher.
     */
    private fun deleteItem(position: Int) {
        launch {
            val item = data.removeAt(position)
            recyclerView.adapter?.notifyDataSetChanged()
            withContext(Dispatchers.IO) {
                NianStore.getInstance().deleteStep(item.id)
            }
        }
    }

    /**
     * Flips track on the in-memory item, then rewrites the stored step's JSON from the item's
     * name, plain price string and new flag. If no step is found for the id, only the in-memory
     * flag changes.
     */
    private fun notTrackItem(position: Int) {
        launch {
            withContext(Dispatchers.IO) {
                val item = data[position]
                item.track = !item.track
                NianStore.getInstance().queryStepById(item.id)?.let {
                    it.content = GsonHelper.instance.toJson(PriceContent(item.name, item.price.toPlainString(), item.track))
                    NianStore.getInstance().updateStep(it)
                }
            }
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    inner class ItemRecyclerViewAdapter : RecyclerView.Adapter<ItemRecyclerViewAdapter.ViewHolderPriceItem>() {

        init {
            // Stable ids come from step ids via getItemId. Each id must be unique within data.
            setHasStableIds(true)
        }


        private fun getValueAt(position: Int): PriceItem {
            return data[position]
        }

        override fun getItemId(position: Int): Long {
            return getValueAt(position).id
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolderPriceItem {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_tools_price_item, parent, false)
            return ViewHolderPriceItem(view)
        }

        override fun onBindViewHolder(
            holder: ViewHolderPriceItem,
            position: Int
        ) {
            val item = getValueAt(position)
            holder.name.text = item.name
            holder.price.text = item.price.showBy()
            // The selected state and bold text mark items chosen by the last PriceUpdateEvent.
            holder.parentLayout.isSelected = item.check
            if (item.check) {
                holder.name.typeFaceBold()
                holder.price.typeFaceBold()
            } else {
                holder.name.typeFaceNormal()
                holder.price.typeFaceNormal()
            }
            // Untracked items are faded to 0.4 alpha but still take part in calTotal.
            if (item.track) {
                holder.name.alpha = 1f
                holder.price.alpha = 1f
            } else {
                holder.name.alpha = 0.4f
                holder.price.alpha = 0.4f
            }
            holder.more.setOnClickListener {
                // Reads adapterPosition at click time, so the menu acts on the row's current place
                // in data rather than the position it had when bound.
                popItem(holder.adapterPosition, it)
            }
        }

        override fun getItemCount(): Int = data.size

        inner class ViewHolderPriceItem(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.name)
            val price: TextView = view.findViewById(R.id.price)
            val more: View = view.findViewById(R.id.more)
            val parentLayout: View = view.findViewById(R.id.parentLayout)
        }

    }


}
