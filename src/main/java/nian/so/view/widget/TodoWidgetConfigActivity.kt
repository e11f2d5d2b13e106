package nian.so.view.widget

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.dream.ui3.BaseNianActivity
import coroutine.CoroutineLauncher
import nian.so.R
import nian.so.helper.initAppBarWithoutHome
import app.widget.DreamPickAdapter
import app.widget.LoadTodoListJob

class TodoWidgetConfigActivity : BaseNianActivity() {

    /**
     * Looks the view up again on every access, so it is only usable after setContentView.
     */
    val recyclerView: RecyclerView
        get() = findViewById(R.id.recyclerView)
    var appWidgetId: Int? = null
    val items = ArrayList<Any>()
    /**
     * Built on first access, which in onCreate is the assignment to recyclerView.adapter.
     */
    val adapter by lazy {
        DreamPickAdapter(this)
    }

    companion object {
        @JvmField
        val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        setContentView(R.layout.appwidget_all_dream_config)

        initAppBarWithoutHome("选择一个清单记本")

        intent.extras?.let {
            appWidgetId = it.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }
        findViewById<TextView>(R.id.emptyView).text = "还没有创建过清单记本呢"

        // The default passed to getInt makes a missing id arrive as INVALID_APPWIDGET_ID and land
        // here.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        val layoutManager = GridLayoutManager(recyclerView.context, 1)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            // The !! throws if the step_divider drawable cannot be loaded.
            setDrawable(ContextCompat.getDrawable(this@TodoWidgetConfigActivity, R.drawable.step_divider)!!)
        })
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        CoroutineLauncher.launch(lifecycleScope, null, { LoadTodoListJob(this@TodoWidgetConfigActivity).run() }, 3)
    }

}
