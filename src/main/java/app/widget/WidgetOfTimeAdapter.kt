/*
 * Shows the time config activity's items as rows and lets a tap pick one for the activity's
 * widget. Binding sizes and fills only the title text, and a dream id of -1 marks a countdown
 * entry. A tap saves the row's step id for the widget and returns RESULT_OK with the widget id. It
 * then pushes a widget_of_date layout, broadcasts nian.so.widget.UPDATE_TIME to
 * WidgetProviderOfTime and finishes the activity.
 */
package app.widget

import nian.so.helper.gone
import nian.so.helper.visible
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RemoteViews
import androidx.recyclerview.widget.RecyclerView
import holder.StepItemHolder
import holder.TimeStepItemHolder
import nian.so.R
import nian.so.date.CountDownItemShow
import nian.so.helper.checkType11
import nian.so.helper.setSelectedTextSize
import nian.so.helper.setStepTimeOfWidget
import nian.so.helper.showStepContent
import nian.so.view.widget.WidgetOfTimeConfigActivity
import nian.so.view.WidgetProviderOfTime

internal class WidgetOfTimeAdapter(
    private val activity: WidgetOfTimeConfigActivity,
    recyclerView: WidgetOfTimeConfigActivity
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    init {
        // Stable ids come from each item's step id in getItemId, which must be non-null or the !!
        // throws.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return activity.items.size
    }

    override fun getItemId(position: Int): Long {
        return activity.items[position].step.id!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = activity.items[position]

        val itemHolder = holder as StepItemHolder
        val container = itemHolder.itemView.findViewById<View>(R.id.container)
        // The container is hidden on every bind, leaving only the title text visible.
        container.gone()

        val fontSize = activity.textSize
        val fontSpace = activity.textSpacing.toFloat()

        val tv = itemHolder.titleText
        tv.setSelectedTextSize(fontSize.toFloat())
        tv.setLineSpacing(0F, fontSpace)

        val dreamId = data.dream.id
        if (dreamId == -1L) {
            // 倒数日
            val findData = data.data as? CountDownItemShow
            tv.visible()
            tv.text = if (findData == null) {
                "[异常数据]"
            } else {
                // A set endDate puts endDateShow on the first line, otherwise startDateShow; the
                // title and diff follow on the second line.
                if (findData.endDate != null) {
                    "[新] ${findData.endDateShow}\n${findData.title}, 距离 ${findData.diff} 天"
                } else {
                    "[新] ${findData.startDateShow}\n${findData.title}, 距离 ${findData.diff} 天"
                }
            }
        } else {
            // Empty or null content hides the title, and checkType11 runs either way.
            if (!TextUtils.isEmpty(data.step.content)) {
                tv.visible()
                tv.showStepContent(data)
            } else {
                tv.gone()
            }

            tv.checkType11(data.step)
        }
    }


    override fun onClick(v: View?) {
        val recyclerView = (v?.parent as? RecyclerView) ?: return
        val vh = v?.let { recyclerView.findContainingViewHolder(it) } ?: return
        // adapterPosition can be NO_POSITION while the adapter has pending changes, so such taps
        // are ignored.
        val position = vh.adapterPosition
        if (position == RecyclerView.NO_POSITION) {
            return
        }

        // Guards against items having shrunk since the position was taken.
        if (position in activity.items.indices) {
            val data = activity.items[position]

            activity.run {
                // appWidgetId and the step id must both be non-null here, or !! throws before
                // anything is saved.
                setStepTimeOfWidget(this, appWidgetId!!, data.step.id!!)

                val resultValue = Intent()
                resultValue.putExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    appWidgetId!!
                )
                // The widget host expects a configuration activity to return RESULT_OK with
                // EXTRA_APPWIDGET_ID before it keeps the widget.
                setResult(android.app.Activity.RESULT_OK, resultValue)
                AppWidgetManager.getInstance(this).run {
                    val views = RemoteViews(packageName, R.layout.widget_of_date)
                    updateAppWidget(appWidgetId!!, views)
                }
                val updateIntent = Intent(this, WidgetProviderOfTime::class.java)
                updateIntent.action = "nian.so.widget.UPDATE_TIME"
                updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId!!)
                sendBroadcast(updateIntent)

                finish()
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_widget_time_1cc, parent, false)

        val holder = TimeStepItemHolder(view)

        // Every row shares this adapter as its click listener; onClick finds the row through the
        // clicked view's parent RecyclerView.
        holder.itemView.setOnClickListener(this)

        return holder
    }
}
