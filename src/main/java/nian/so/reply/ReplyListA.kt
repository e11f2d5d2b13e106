/*
 * Shows the replies of one step in a list, loaded through ReplyViewModel for the step id passed in
 * the launching Intent. The view model's observed values drive the screen: the reply list fills
 * the adapter, the empty flag toggles a placeholder view, a successful delete reloads the list,
 * and failures show a toast. Row actions come back through adapter callbacks that open an
 * edit-or-delete dialog or copy text, while the floating button and the edit choice both open
 * ReplyFragment. A StepReplyNewEvent also triggers a reload, so the activity registers with
 * EventBus in onCreate and unregisters in onDestroy.
 */
package nian.so.reply

import nian.so.stepdetail.ReplyInfoView
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import nian.so.base.exception.Failure
import nian.so.base.fail
import nian.so.base.gone
import nian.so.base.observe
import nian.so.base.visible
import nian.so.helper.ThemeStore
import nian.so.helper.copyTextToClipboard
import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import nian.so.helper.toast
import nian.so.view.BaseDefaultActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sa.nian.so.R

class ReplyListA : BaseDefaultActivity() {

    private val viewModel: ReplyViewModel by viewModels()
    /**
     * Read lazily from the launching Intent; when the extra is absent it falls back to 0, and that
     * 0 is passed unchanged to loading and to ReplyFragment.
     */
    private val stepId by lazy { intent.getLongExtra("stepId", 0) }
    private val fab by lazy { findViewById<View>(R.id.fab) }
    lateinit var adapter: ItemRecyclerViewAdapter
    lateinit var nullMessage: View
    lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reply_list)
        ButterKnife.bind(this)
        setStatusBarColor()
        initAppBar("")
        // Paired with the unregister in onDestroy so the bus holds no reference to this activity
        // after it is gone.
        EventBus.getDefault().register(this)

        nullMessage = findViewById(R.id.nullMessage)
        recyclerView = findViewById(R.id.recyclerView)

        // Must run after recyclerView is assigned and before the observers fire, since renderList
        // writes into the lateinit adapter.
        initRV()
        initFab()

        viewModel.apply {
            observe(replys, ::renderList)
            observe(empty, ::renderEmpty)
            observe(delete, ::renderDelete)
            fail(failure, ::renderFail)

            // Observers are attached first so that the result of this initial load is rendered.
            loadList()
        }
    }

    private fun renderEmpty(b: Boolean?) {
        if (b == true) {
            nullMessage.visible()
        } else {
            nullMessage.gone()
        }
    }

    private fun renderDelete(b: Boolean?) {
        if (b == true) {
            toast("删除成功")
            // Reloads the whole list instead of removing the row locally, so the screen mirrors
            // what loadReply returns after the delete.
            loadList()
        }
    }

    private fun initRV() {
        adapter = ItemRecyclerViewAdapter(currentStepTextSize, currentStepSpace)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        // The delete callback does not delete directly; it opens the confirmation dialog in
        // deleteReply.
        adapter.deleteListener = ::deleteReply
        adapter.copyListener = ::copyRely
    }

    private fun initFab() {
        fab.setOnClickListener {
            // Called without a reply id, so ReplyFragment opens for a new reply to this step.
            ReplyFragment.newInstance(
                this,
                stepId,
                currentStepTextSize,
                currentStepSpace,
                color = ThemeStore.storeAccentColor
            )
        }
    }

    private fun renderList(list: List<ReplyInfoView>?) {
        // A null list is shown as an empty collection rather than leaving the previous rows.
        adapter.collection = list.orEmpty()
        hideProgress()
    }

    private fun renderFail(failure: Failure?) {
        toast(failure.toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * MAIN delivery keeps the reload on the UI thread regardless of which thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StepReplyNewEvent) {
        loadList()
    }

    private fun loadList() {
        viewModel.loadReply(stepId)
    }

    private fun deleteReply(replyId: Long) {
        // Delete sits on the negative button and edit on the positive one; a reply is deleted only
        // after this choice.
        AlertDialog.Builder(this, R.style.NianDialogStyle)
            .setTitle("编辑/删除 这条回应?")
            .setMessage("如果选择删除，属于永久性操作，无法撤销!")
            .setNegativeButton("删除") { _: DialogInterface, _: Int ->
                viewModel.deleteReply(replyId)
            }
            .setPositiveButton("编辑") { _: DialogInterface, _: Int ->
                editInfo(stepId, replyId)
            }
            .create()
            .show()
    }

    private fun editInfo(stepId: Long, replyId: Long) {
        // Same fragment as the floating-button path, but with replyId so it targets an existing
        // reply.
        ReplyFragment.newInstance(
            this,
            stepId,
            currentStepTextSize,
            currentStepSpace,
            replyId,
            ThemeStore.storeAccentColor
        )
    }

    private fun copyRely(content: String) {
        copyTextToClipboard(msg = content)
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row from the current collection each time the activity returns to the
        // foreground.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Uses the same "stepId" key that the stepId property reads, so launches should be built
         * through here.
         */
        fun newIntent(activity: Activity, stepId: Long): Intent {
            val intent = Intent(activity, ReplyListA::class.java)
            intent.putExtra("stepId", stepId)
            return intent
        }
    }
}
