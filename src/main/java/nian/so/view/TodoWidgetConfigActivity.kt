package nian.so.view

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import com.bumptech.glide.Glide

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import nian.so.helper.initAppBarWithoutHome
import nian.so.helper.loadCornerImage
import nian.so.helper.setDreamOfWidget
import nian.so.helper.toast
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllDream

import sa.nian.so.R

class TodoWidgetConfigActivity : BaseDefaultActivity() {

    val msg: TextView by lazy {
        findViewById<TextView>(R.id.msg)
    }

    val list =  ArrayList<Dream>()

    lateinit var recyclerView : androidx.recyclerview.widget.RecyclerView
    lateinit var adapter: TodoAdapter

    /**
     * Stays null when the intent has no extras; that case passes the invalid-id check below and
     * only fails later, in selectedDream, with a toast.
     */
    var appWidgetId: Int? = null //default value.

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first so that finishing early or pressing back reports cancellation, which tells the
        // host not to add the widget.
        setResult(RESULT_CANCELED)
        setContentView(R.layout.activity_todo_widget_config)
        initAppBarWithoutHome("选择一个清单记本")
        val extras = intent.extras
        // Text for the empty case; initNotify decides whether it is visible.
        msg.text = "还没有创建过清单记本呢"
        if (extras != null) {
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }

        if(appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID){
            finish()
        } else {
            // The query result is delivered through the main-thread scheduler after onCreate
            // returns, so setupRecyclerView has already set adapter by the time initNotify uses
            // it.
            initData()
            setupRecyclerView()
        }
    }

    private fun setupRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView)
        val recyclerLayoutManager = androidx.recyclerview.widget.GridLayoutManager(recyclerView.context, 1)
        adapter = TodoAdapter()
        val dividerItemDecoration = DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL)
        // Throws if the divider drawable cannot be resolved.
        val dreamDivider = ContextCompat.getDrawable(this, R.drawable.divide_of_dream_merge)!!
        dividerItemDecoration.setDrawable(dreamDivider)
        recyclerView.addItemDecoration(dividerItemDecoration)
        recyclerView.layoutManager = recyclerLayoutManager
        recyclerView.adapter = adapter
    }

    /**
     * Needs both a widget id and a dream; otherwise nothing is stored and the screen stays open
     * with a toast.
     */
    fun selectedDream(dream: Dream?){
        if(appWidgetId != null && dream != null){
            // Inside apply, this is the widget id, so the setDreamOfWidget call names the activity
            // explicitly.
            appWidgetId?.apply{
                val appWidgetId = this
                val widgetIdInt = appWidgetId
                setDreamOfWidget(this@TodoWidgetConfigActivity, widgetIdInt, dream.id)

                //call back to setting layout.
                val resultValue = Intent()
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                setResult(Activity.RESULT_OK, resultValue)

                //let provider view show dream detail.
                val context = this@TodoWidgetConfigActivity
                val appWidgetManager  = AppWidgetManager.getInstance(context)

                // Construct the RemoteViews object
                val views = RemoteViews(context.packageName, R.layout.app_widget_todo)
                appWidgetManager.updateAppWidget(appWidgetId, views)

                // Ask the provider to refresh this widget.
                val provider = Intent(context, WidgetProviderOfTodo::class.java)
                // Naming the class makes the broadcast explicit, so it reaches
                // WidgetProviderOfTodo alone; the custom action and the widget id travel with it.
                provider.action = "nian.so.widget.UPDATE_ALL_TODO"
                provider.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)

                sendBroadcast(provider)

                finish()
            }
        } else {
            toast(this, "数据异常，可稍后重试")
        }
    }

    private fun initData() {

        // Emits one list of all dreams and then completes; failures go to ThrowableSingleConsumer.
        val saved = Observable.create<List<Dream>> (ObservableOnSubscribe {
            it.onNext(queryAllDream(NianStore.getInstance()))
            it.onComplete()
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    initNotify(it)
                }, ThrowableSingleConsumer)

        addDisposable(saved)
    }

    private fun initNotify(data: List<Dream>) {
        for (dream in data) {
            if (dream.tags == "todo") {
                list.add(dream)
            }
        }

        // An empty result shows the message instead of a blank list.
        if (list.size == 0) {
            msg.visibility = View.VISIBLE
        } else {
            msg.visibility = View.GONE
        }

        adapter.notifyDataSetChanged()
    }

    inner class TodoAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>(){
        private fun getValueAt(position: Int): Dream {
            return list[position]
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
            return ViewHolderDream(
                    LayoutInflater.from(parent.context).inflate(R.layout.list_item_select_todo_dream, parent, false)
            )
        }

        override fun onBindViewHolder(hold: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
            val holder = hold as ViewHolderDream
            val data = getValueAt(position)

            holder.title.text = data.name
            // The click captures the dream bound now; when a recycled row is bound again, the
            // listener is replaced with one for its new dream.
            holder.parentLayout.setOnClickListener { selectedDream(data) }

            // An empty or null image loads nothing; the recycled row's picture, or its load still
            // under way, is cleared.
            if(!TextUtils.isEmpty(data.image)){
                loadCornerImage(holder.head, data.image)
            } else {
                Glide.with(holder.head).clear(holder.head)
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }


        /**
         * Looks up its three views once, when the holder is created, so binding only sets their
         * contents.
         */
        inner class ViewHolderDream(val mView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(mView) {
            val head: ImageView = mView.findViewById(R.id.head)
            val title: TextView = mView.findViewById(R.id.title)
            val parentLayout: View = mView.findViewById(R.id.parentLayout)
        }

    }
}
