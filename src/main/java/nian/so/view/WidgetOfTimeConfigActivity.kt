/*
 * Lets the user pick which countdown or anniversary step a time widget shows, acting as the
 * configuration screen the launcher opens when such a widget is placed. onCreate marks the result
 * as cancelled and reads the widget id. If the id is valid, it builds a one-column list and loads
 * steps on the IO dispatcher into the shared list that the inner adapter reads. Tapping a card
 * calls selectedStep, which saves the step id for the widget, reports success with that id, sends
 * a refresh broadcast and closes the screen.
 */
package nian.so.view

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RemoteViews
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.helper.StepWithDream
import nian.so.helper.getCountDownItem
import nian.so.helper.initAppBarWithoutHome
import nian.so.helper.setStepTimeOfWidget
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryAllShowTimeStep

import sa.nian.so.R

class WidgetOfTimeConfigActivity : BaseDefaultActivity() {

    /**
     * Shared backing data for the adapter; initData replaces its whole contents.
     */
    val list = ArrayList<StepWithDream>()
    lateinit var adapter: MyRecyclerViewAdapter
    /**
     * Stays null when the launching intent carries no extras.
     */
    var appWidgetId: Int? = null
    lateinit var recyclerView: RecyclerView
    val msg: TextView by lazy { findViewById<TextView>(R.id.msg) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Setting cancelled first means that leaving without a choice, by back or by finish, tells
        // the host the widget was not configured.
        setResult(Activity.RESULT_CANCELED)
        setContentView(R.layout.activity_todo_widget_config)
        initAppBarWithoutHome("选择一个倒数日/纪念日")

        val intent = intent
        val extras = intent.extras
        msg.text = "还没有写过倒数日/纪念日进展呢"
        if (extras != null) {
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }

        // INVALID_APPWIDGET_ID is the default used when the intent supplied no id, so there is no
        // widget to configure and the screen closes.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
        } else {
            setupRecyclerView()
            initData()
        }

    }

    private fun setupRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView)
        val numberOfColumns = 1
        val layoutManager = GridLayoutManager(recyclerView.context, numberOfColumns)
        adapter = MyRecyclerViewAdapter(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    /**
     * The step id is stored before the broadcast below, so the provider can read which step this
     * widget shows when it refreshes.
     */
    internal fun selectedStep(step: Step) {
        // It is the responsibility of the configuration
        // activity to update the app widget
        setStepTimeOfWidget(this, appWidgetId!!, step.id)

        // Make sure we pass back the original appWidgetId
        val resultValue = Intent()
        // The host keeps the new widget only if RESULT_OK carries the same widget id it sent.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId!!)
        setResult(Activity.RESULT_OK, resultValue)

        // Update the widget
        val context = this
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Pushes the bare time layout at once; its content is filled in only after the broadcast
        // below.
        val views = RemoteViews(packageName, R.layout.app_widget_time)
        appWidgetManager.updateAppWidget(appWidgetId!!, views)

        // Ask the widget provider to refresh its content
        val appwidgetIntent = Intent(this, WidgetProviderOfTime::class.java)
        // A custom action sent explicitly to WidgetProviderOfTime, with the widget id attached for
        // the provider to act on.
        appwidgetIntent.action = "nian.so.widget.UPDATE_TIME"
        appwidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId!!)
        sendBroadcast(appwidgetIntent)

        finish()
    }

    private fun initData() {
        // The query runs on the IO dispatcher, where the list is cleared and refilled. The
        // visibility and notify calls run only after withContext returns, back on the launching
        // dispatcher.
        launch {
            withContext(Dispatchers.IO) {
                val queryList = NianStore.getInstance().queryAllShowTimeStep()
                list.clear()
                list.addAll(queryList)
                true
            }
            // An empty result shows the message set in onCreate instead of an empty list.
            if (list.size == 0) {
                msg.visibility = View.VISIBLE
            } else {
                msg.visibility = View.GONE
            }
            adapter.notifyDataSetChanged()
        }
    }

    inner class MyRecyclerViewAdapter(val activity: Activity) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        init {
            // Stable ids come from step.id, so each step in the list needs a distinct id.
            setHasStableIds(true)
        }

        fun getValueAt(position: Int): StepWithDream {
            return list[position]
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun getItemId(position: Int): Long {
            return getValueAt(position).step.id
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.list_item_stepcard_fb, parent, false)
            return ViewHolderStepCardBase(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val stepWithDream = getValueAt(position)
            val myHolder = holder as ViewHolderStepCardBase

            // The card shows the dream, the time and the countdown's date and title; the more button is hidden.
            myHolder.bindData(stepWithDream)
            // Replaces the card text with the countdown item's start date and title, joined by a
            // space.
            myHolder.content.text = stepWithDream.step.content.getCountDownItem().let { "${it.startDate} ${it.title}" }
            myHolder.more.visibility = View.GONE
            // Each card passes its own step to selectedStep, which ends the activity.
            myHolder.itemView.setOnClickListener {
                selectedStep(stepWithDream.step)
            }
        }

    }

}
