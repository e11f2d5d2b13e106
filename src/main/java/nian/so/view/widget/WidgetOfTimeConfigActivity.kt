/*
 * Lets the user choose one countdown or anniversary entry for a time widget that is being set up.
 * onCreate sets a cancelled result, reads the widget id, sets the empty-state text and closes on
 * an invalid id. It then builds a one-column divided list with WidgetOfTimeAdapter and runs
 * RefreshTimeWidgetJob with this activity.
 */
package nian.so.view.widget

import nian.so.helper.StepWithDream
import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.BaseNianActivity
import coroutine.CoroutineLauncher
import nian.so.R
import nian.so.helper.initAppBarWithoutHome
import nian.so.helper.useDivide
import app.widget.RefreshTimeWidgetJob
import app.widget.WidgetOfTimeAdapter

class WidgetOfTimeConfigActivity : BaseNianActivity() {

    lateinit var recyclerView: RecyclerView
    var appWidgetId: Int? = null
    val items = ArrayList<StepWithDream>()
    /**
     * Resolved on first use. That use comes after setContentView in onCreate, so the lookup finds
     * the layout's view.
     */
    val emptyView by lazy {
        findViewById<TextView>(R.id.emptyView)
    }

    internal lateinit var adapter: WidgetOfTimeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        setContentView(R.layout.appwidget_all_dream_config)

        initAppBarWithoutHome("选择一个倒数日/纪念日")

        intent.extras?.let {
            appWidgetId = it.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }
        emptyView.text = "\n还没有写过倒数日/纪念日?\n"

        // A missing id defaults to INVALID_APPWIDGET_ID in getInt, so it ends here too.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }
        recyclerView = findViewById(R.id.recyclerView)
        val layoutManager = GridLayoutManager(recyclerView.context, 1)
        adapter = WidgetOfTimeAdapter(this, this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.useDivide()

        // The job gets the activity, whose items, adapter and emptyView fields are public.
        CoroutineLauncher.launch(this, null, { RefreshTimeWidgetJob(this@WidgetOfTimeConfigActivity).run() }, 3)

    }

}
