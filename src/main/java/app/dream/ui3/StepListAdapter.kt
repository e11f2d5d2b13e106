package app.dream.ui3

import nian.so.base.gone
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DispatchingClickListener
import app.dream.ui2.DetailItemHolder
import app.step.edit.StepImageAdapter
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.helper.StepTodoWrap
import nian.so.helper.ThemeStore
import nian.so.helper.TimeStore
import nian.so.helper.dfEEE_MM_DD
import nian.so.helper.dfM_DD
import nian.so.helper.dfYYYY_MM
import nian.so.helper.getStrColor
import nian.so.helper.useAccent
import nian.so.view.DreamStepsOfTodoActivity

class StepListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Set only by the constructors. The reference for the other mode stays null, so any !! on it
     * would throw.
     */
    private var mode = 0
    var activity: DreamStepsOfTodoActivity? = null
    private var fragment: CounterGridFragment? = null

    constructor(activity: DreamStepsOfTodoActivity) {
        mode = 0
        this.activity = activity
        // getItemId returns step ids or entry ids, and RecyclerView expects each of them to be
        // unique.
        setHasStableIds(true)
    }

    constructor(fragment: CounterGridFragment) {
        mode = 1
        this.fragment = fragment
        setHasStableIds(true)
    }

    /**
     * Shows the strip only when step.images is non-empty and parses to a non-empty list, otherwise
     * it hides it. A new adapter is built on every bind, and because it needs activity!!, this
     * works only in mode 0.
     */
    fun bindImages(todoList: RecyclerView, todoWrap: StepTodoWrap) {
        if (!TextUtils.isEmpty(todoWrap.step.images)) {
            val list = GsonHelper.images(todoWrap.step.images)
            if (list != null && list.size > 0) {
                todoList.visibility = View.VISIBLE
                val adapter = StepImageAdapter(activity!!, list, todoWrap.step.id.toLong())
                todoList.layoutManager = LinearLayoutManager(todoList.context, RecyclerView.HORIZONTAL, false)
                todoList.adapter = adapter
                todoList.adapter?.notifyDataSetChanged()
            }else {
                todoList.visibility = View.GONE
            }
        }else{
            todoList.visibility = View.GONE
        }
    }

    override fun getItemId(position: Int): Long {
        return when(mode) {
            0 ->activity!!.todoWraps[position].step.id.toLong()
            else ->fragment!!.lazyDefault.value[position].id
        }
    }

    /**
     * In mode 0 the view type is step.type itself. onBindViewHolder draws only types 101 and 102,
     * so a row of any other type is created but left unbound.
     */
    override fun getItemViewType(position: Int): Int {
        return when(mode) {
            0 ->activity!!.todoWraps[position].step.type
            else -> {
                // Mode 1 uses the default type, so all of its rows share one layout.
                super.getItemViewType(position)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(mode) {
            0 ->{
                val type = getItemViewType(position)
                when (type) {
                    101 -> {
                        val h1 = holder as StepItemHolder
                        val todoWrap = activity!!.todoWraps[position]
                        h1.title.paint.flags = Paint.ANTI_ALIAS_FLAG
                        h1.title.text = todoWrap.step.content.toString()
                        // Both listeners get the same holder, with 0 for the title and 1 for the
                        // icon.
                        h1.title.setOnClickListener(StepClickListener(activity!!, holder, 0))
                        h1.icon.setOnClickListener(StepClickListener(activity!!, holder, 1))
                        h1.icon.setOnLongClickListener(StepLongClickListener(0, todoWrap, activity!!))
                        // The old listener is removed before isChecked is reset, so resetting a
                        // recycled box does not fire the previous row's listener.
                        h1.checkBox.setOnCheckedChangeListener(null)
                        h1.checkBox.isChecked = false
                        h1.checkBox.setOnCheckedChangeListener(StepTodoCheckedListener(activity!!, position, todoWrap, 0))
                        h1.checkBox.isFocusable = true
                        bindImages(h1.recycler, todoWrap)
                    }
                    102 -> {

                        val h1 = holder as DreamViewHolder
                        var todoWrap = activity!!.todoWraps[position]
                        val dreamMenu = activity!!.dreamMenu
                        when (dreamMenu.todoDoneLine) {
                            true -> {
                                h1.titleView.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                            }
                            else -> {}
                        }

                        h1.checkBox.setOnCheckedChangeListener(null)
                        // Done rows are always shown checked.
                        h1.checkBox.isChecked = true
                        h1.titleView.text = todoWrap.step.content.toString()
                        h1.titleView.setOnLongClickListener(StepLongClickListener(
                            1,
                            todoWrap,
                            activity!!
                        ))
                        h1.checkBox.setOnCheckedChangeListener(StepTodoCheckedListener(
                            this,
                            position,
                            todoWrap,
                            1
                        ))
                        h1.checkBox.isFocusable = true
                        // The checkbox accent comes from dreamMenu.color via getStrColor when that
                        // colour is non-blank, and from ThemeStore.storeAccentColor otherwise.
                        activity!!.dreamMenu.let {
                            val strColor = it.color
                            if (!strColor.isNullOrBlank()) {
                                val color = strColor.getStrColor()

                                h1.checkBox.useAccent(color)
                            }else {
                                h1.checkBox.useAccent(ThemeStore.storeAccentColor)
                            }
                        }
                        // Icon clicks go through a DispatchingClickListener built with this row's
                        // position.
                        val mClickListener = DispatchingClickListener(position, 14, activity!!)
                        h1.iconView.setOnClickListener(mClickListener)
                        bindImages(h1.stepList, todoWrap)
                        // The first row of a group shows both dividers and a date header.
                        // isDivide0 formats the single group day, and isDivide2 formats its month.
                        // isDivide1 shows a week range: a group starting on day N ends on day N+6.
                        // If no flag is set, dateView text is not changed.
                        val isFirst: Boolean = todoWrap.isFirst
                        if (isFirst) {
                            h1.bottomDivider.visibility = View.VISIBLE
                            h1.topDivider.visibility = View.VISIBLE
                            if (activity!!.isDivide0) {
                                h1.dateView.text = TimeStore.formatTime(todoWrap.group, dfEEE_MM_DD)
                            } else if (activity!!.isDivide1) {
                                h1.dateView.text = "${TimeStore.formatTime(todoWrap.group, dfM_DD)} - " +
                                        TimeStore.formatTime(todoWrap.group.plusDays(6), dfM_DD)
                            } else if (activity!!.isDivide2) {
                                h1.dateView.text = TimeStore.formatTime(todoWrap.group, dfYYYY_MM)
                            }
                        }else{
                            // Rows that are not first hide both dividers.
                            h1.bottomDivider.visibility = View.GONE
                            h1.topDivider.visibility = View.GONE
                        }
                    }
                }

            }

            else ->{
                // Title is the name, subtitle is the version and the duration view is hidden. Time
                // joins api and date, so api 30 gives "30 / " followed by the date.
                val h1 = holder as DetailItemHolder
                val e = fragment!!.lazyDefault.value[position]
                val name = e.name
                h1.title.text = name
                val inString = StringBuilder()
                inString.append(e.api).append(" / ").append(e.date)
                h1.time.text = inString.toString()
                val str = e.version
                h1.subtitle.text = str
                h1.duration.gone()
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(mode) {
            0 ->{
                when (viewType) {
                    101 -> {
                        // Each holder gets the activity's textSize as a float together with
                        // textPixelSize.
                        StepItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_todo, parent, false), activity!!.textSize.toFloat(), activity!!.textPixelSize)
                    }
                    102 -> {
                        DreamViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_done, parent, false), activity!!.textSize.toFloat(), activity!!.textPixelSize)
                    }
                    else -> {
                        // Any unknown type falls back to the done layout, so creating a holder
                        // never fails.
                        DreamViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_done, parent, false), activity!!.textSize.toFloat(), activity!!.textPixelSize)
                    }
                }
            }

            else ->{
                // Every mode 1 row uses the item_search_note layout.
                return DetailItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_note, parent, false))
            }
        }

    }

    /**
     * Counts the same list that getItemId and onBindViewHolder index, so the counts stay in step
     * with the bound rows.
     */
    override fun getItemCount(): Int {
        return when(mode) {
            0 ->activity!!.todoWraps.size
            else ->fragment!!.lazyDefault.value.size
        }
    }
}
