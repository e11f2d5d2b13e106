/*
 * Shows a three-column grid of named colors read from the bundled colors.json asset, and copies a
 * color's hex code without its "#" to the clipboard when its cell is tapped. onViewCreated sets up
 * the grid and adapter before initData starts loading, so the adapter first reports zero items.
 * Parsing runs on the IO dispatcher. The parsed list then replaces the shared data list, which
 * both the adapter and the click handler index into, and the whole grid is redrawn.
 */
package nian.so.tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.helper.copyTextToClipboard
import nian.so.helper.getStrColor
import nian.so.view.BaseDefaultFragment
import nian.so.view.component.CustomColorView2
import sa.nian.so.R

class ChinaColorFragment : BaseDefaultFragment() {

  /**
   * Starts empty and is filled only by initData. Adapter positions index straight into it.
   */
  val data = mutableListOf<ChinaColor>()

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_use_permission, container, false)
  }

  private fun getRecyclerView(): RecyclerView {
    return requireView().findViewById(R.id.recyclerView)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    initAppbar(view, "中国传统颜色")

    val recyclerView = getRecyclerView()
    recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
    recyclerView.adapter = ItemRecyclerViewAdapter {
      val activity = requireActivity()
      // For example, "#A1B2C3" is copied as "A1B2C3". The index comes from the holder's
      // adapterPosition.
      activity.copyTextToClipboard(msg = data[it].hex.replace("#", ""))
    }

    initData()
  }

  private fun initData() {
    // The fragment itself is the coroutine scope
    launch {
      val parsed = withContext(Dispatchers.IO) {
        val json =
          App.get().assets.open("colors.json").bufferedReader().use { it.readText() }
        val list = Gson().fromJson<List<ChinaColor>>(
          json, object : TypeToken<List<ChinaColor>>() {}.type
        )

        // Ids are list indexes, so they are unique as stable ids require. The color int is derived
        // from the hex string once here, off the main thread.
        list.forEachIndexed { index, bean ->
          bean.id = index.toLong()
          bean.color = bean.hex.getStrColor()
        }

        list
      }

      // Clearing first means a repeated load replaces the list rather than appending to it.
      data.apply { clear() }.addAll(parsed)

      getRecyclerView().adapter?.notifyDataSetChanged()
    }
  }


  inner class ItemRecyclerViewAdapter(
    val click: (position: Int) -> Unit
  ) : RecyclerView.Adapter<VH>() {

    init {
      // This relies on getItemId returning the index-based id assigned in initData.
      setHasStableIds(true)
    }

    private fun getValueAt(position: Int): ChinaColor {
      return data[position]
    }

    override fun getItemId(position: Int): Long {
      return getValueAt(position).id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
      return VH(
        LayoutInflater.from(parent.context)
          .inflate(R.layout.list_item_china_color, parent, false)
      )
    }

    override fun getItemCount(): Int {
      return data.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
      val todo = getValueAt(position)

      holder.name.text = todo.name
      holder.colorView.apply {
        showCircle()
        setColor(todo.color)
        invalidate()
      }

      holder.parentLayout.setOnClickListener {
        // The position is read at click time, not at bind time, so the click follows the item if
        // positions shift.
        click(holder.adapterPosition)
      }
    }
  }

  class VH(v: View) : RecyclerView.ViewHolder(v) {
    val name = v.findViewById<TextView>(R.id.name)!!
    val colorView = v.findViewById<CustomColorView2>(R.id.colorView)!!
    val parentLayout = v.findViewById<View>(R.id.parentLayout)!!
  }

  class ChinaColor(var id: Long, val name: String, val hex: String, var color: Int)
}
