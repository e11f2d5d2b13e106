/*
 * Lets the user pick dreams for a home-screen dream-list widget that is being set up. onCreate
 * first marks the result as cancelled. It then reads the widget id from the launching intent and
 * closes at once when the id is missing or invalid. Next it wires up the list, its adapter and two
 * buttons. Last it launches LoadDreamWidgetJob. The buttons' listeners and the job are all given
 * this activity, whose public fields hold the views, adapter, rows and widget id.
 */
package nian.so.view.widget

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.BaseNianActivity
import com.google.android.material.button.MaterialButton
import coroutine.CoroutineLauncher
import androidx.annotation.Keep as Preserve
import nian.so.R
import nian.so.helper.initAppBarWithoutHome
import nian.so.helper.useAccentColor
import nian.so.model.Dream
import util.ToastHelper
import app.widget.DreamWidgetClickListener

class DreamWidgetConfigActivity : BaseNianActivity() {
    lateinit var recyclerView: RecyclerView
    lateinit var progressBar: ProgressBar
    lateinit var emptyView: TextView
    lateinit var adapter: DreamWidgetAdapter
    /**
     * Stays null when the intent has no extras. The check in onCreate treats null the same as
     * INVALID_APPWIDGET_ID.
     */
    var appWidgetId: Int? = null
    val items = ArrayList<DreamWidget>()

    companion object {
        @JvmField
        val DEFAULT_INDEX = 0
    }

    /**
     * One selectable row: a dream, its id and whether it is ticked. The alias of androidx Keep
     * stops shrinking from stripping or renaming it.
     */
    @Preserve
    data class DreamWidget(val id: Long, val dream: Dream, val select: Boolean)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * Set before anything else, so every early finish() or back press leaves the host with a
         * cancelled result. The host then discards the widget unless a later step sets RESULT_OK.
         */
        setResult(RESULT_CANCELED)
        setContentView(R.layout.dreamwidget_config)

        initAppBarWithoutHome("记本微件")

        intent.extras?.let {
            appWidgetId = it.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }
        if (appWidgetId == null || appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }
        recyclerView = findViewById(R.id.recyclerView)
        progressBar = findViewById(R.id.progressBar)
        emptyView = findViewById(R.id.hint)

        adapter = DreamWidgetAdapter(this, this)
        val layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        /**
         * Both buttons use the same listener class over this activity. Only the int argument, 0 or
         * 1, tells them apart.
         */
        findViewById<MaterialButton>(R.id.finish).apply {
            this.useAccentColor()
            setOnClickListener(DreamWidgetClickListener(this@DreamWidgetConfigActivity, 0))
        }

        findViewById<Button>(R.id.selectAll).apply {
            setOnClickListener(DreamWidgetClickListener(this@DreamWidgetConfigActivity, 1))
        }

        /**
         * If the launch itself throws, the error is printed, a toast is shown and the activity
         * closes with the cancelled result still set.
         */
        try {
            CoroutineLauncher.launch(this, null, LoadDreamWidgetJob(this), 3)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastHelper.showToast(0, "需稍后重试")
            finish()
        }

    }

}
