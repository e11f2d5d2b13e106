/*
 * Screen that shows the items list of money tags in a three-column grid. An ItemTouchHelper built
 * from ItemTouchCallback is attached to the grid. It runs ReloadMoneyTagsTask when it starts and
 * again on every MoneyTagNewEvent. The menu opens TagEditFragment. The EventBus subscription must
 * be registered in onCreate and removed in onDestroy, so events only arrive while the screen
 * exists. The adapter and the task share the activity's items list.
 */
package nian.so.money

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import app.clock.edit.DayCountAdapter

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import app.money.ui.ReloadMoneyTagsTask
import app.money.ui.TagItemAction
import app.money.ui.TagEditFragment

import app.dream.ui3.DreamArchiveBase

import nian.so.R
import nian.so.event.MoneyTagNewEvent
import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import nian.so.view.component.ItemTouchCallback

import org.greenrobot.eventbus.ThreadMode

class MoneyTagManagerA : DreamArchiveBase() {

    /**
     * Resolved on first use, so recyclerView must not be read before setContentView runs in
     * onCreate.
     */
    val recyclerViewHolder = lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    val recyclerView get() = recyclerViewHolder.value

    override fun onRefresh() {}

    override fun onBackPressed() {
        // The activity is still registered here, so its own onEvent also receives this event along
        // with any other subscribers.
        EventBus.getDefault().post(MoneyTagNewEvent(""))
        super.onBackPressed()
    }

    /**
     * Assigned during the recyclerView setup in onCreate, and reading it before then throws.
     */
    internal lateinit var adapter: DayCountAdapter
    internal val items = arrayListOf<MoneyTag>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_dream_common_recycler)

        setStatusBarColor()
        initAppBar("标签管理")
        EventBus.getDefault().register(this)

        recyclerView.run {
            layoutManager = GridLayoutManager(context, 3)
            // Inside run, a bare adapter refers to the RecyclerView's property, so the apply block
            // also stores the same instance in the activity field.
            adapter =
                DayCountAdapter(context, items, TagItemAction(0, this@MoneyTagManagerA))
                    .apply {
                        this@MoneyTagManagerA.adapter = this
                    }

            // Depends on the activity field that was assigned just above.
            val callback: ItemTouchHelper.Callback = ItemTouchCallback(this@MoneyTagManagerA.adapter)
            val touchHelper = ItemTouchHelper(callback)
            touchHelper.attachToRecyclerView(recyclerView)
        }

        launch { ReloadMoneyTagsTask(this@MoneyTagManagerA).run() }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.a_money_tag, menu)
        return true
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread, and every event triggers a fresh reload whatever its text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MoneyTagNewEvent) {
        launch { ReloadMoneyTagsTask(this@MoneyTagManagerA).run() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        when (id) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.action_add -> {
                val dialog = TagEditFragment().apply {
                    arguments = Bundle().apply {
                        // The editor receives an empty value argument.
                        putString("value", "")
                    }
                }
                dialog.show(supportFragmentManager, "CustomTagDialog")
            }

        }
        // Both handled cases still fall through to the base implementation instead of returning
        // true.
        return super.onOptionsItemSelected(item)
    }
}
