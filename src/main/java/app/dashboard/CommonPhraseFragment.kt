/*
 * Shows and edits one dream's list of custom phrases, using the IntrospectViewModel kept in the
 * host activity's store. The dream id comes from the fragment arguments, and the first onResume
 * loads the dream. statusData changes are routed through DispatchListener into ActionHandler, and
 * the list adapter calls back into addClick and deleteClick. EventBus events clear the input box
 * or warn that it is empty.
 */
package app.dashboard

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ActionHandler
import app.adapter.ClickDispatcher
import app.dream.ui3.BaseStepFragment
import app.menu.DispatchListener
import kotlinx.coroutines.launch
import nian.so.App
import nian.so.event.IntrospectEvent
import nian.so.helper.queryDark
import nian.so.introspect.CustomItemRecyclerViewAdapter
import nian.so.model.NianStore
import nian.so.model.deleteStep
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommonPhraseFragment : BaseStepFragment() {
    /**
     * The store and factory come from requireActivity, so the first access must come after the
     * fragment is attached.
     */
    @Suppress("UNCHECKED_CAST")
    val viewModel by createViewModelLazy(
        IntrospectViewModel::class,
        DashboardFragmentLambda(this, 1) as () -> ViewModelStore,
        DashboardFragmentLambda(this, 2) as () -> ViewModelProvider.Factory
    )

    /**
     * Typed Any? by the delegate, hence the Number casts where it is used; it is -1L when there
     * are no arguments.
     */
    val dreamId by lazy(DashboardFragmentLambda(this, 0))

    fun addClick(id: Long) {
        // The phrase becomes an entry of the chosen day (ClickHandlerAdapter's phrase action).
        app.actions.ClickHandlerAdapter(8, this).invoke(id)
    }

    fun deleteClick(id: Long) {
        // As the add button does: change the store, then reload the phrases.
        NianStore.getInstance().deleteStep(id)
        viewModel.loadDream((dreamId as Number).toLong())
    }

    /**
     * Subscribed from onCreate until onDestroy, so events can arrive while there is no view;
     * view?. then skips the clear. Type 3 empties the input, and type 4 reports that it was empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: IntrospectEvent) {
        when (msg.type) {
            3 -> {
                val edit = view?.findViewById<EditText>(R.id.edit)
                edit?.setText("")
            }
            4 -> {
                App.instance.showToast("不能为空")
            }
        }
    }


    /**
     * Lets onResume start the load only once per fragment instance.
     */
    var needsLoad = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dashboard_calendar, container, false)
    }

    /**
     * Neither refresh hook does anything here; data is reloaded by onResume and deleteClick.
     */
    override fun onRefreshDataAndView() {

    }

    override fun notifyStepDataSetChanged() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault()
            .register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        if (needsLoad) {
            val vm = viewModel
            val sid = (dreamId as Number).toLong()
            // Launched in the view model's scope, so the load is tied to the view model, not to
            // this view.
            vm.viewModelScope.launch {
                vm.loadDream(sid)
            }
            // Cleared as soon as the load is launched, not when it completes, so a failed load is
            // not repeated on a later resume.
            needsLoad = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.context))
        requireContext().queryDark()

        fun createAdapter(): RecyclerView.Adapter<*> {
            val context = recyclerView.context
            val onAddClick = this::addClick
            val onDeleteClick = this::deleteClick
            return CustomItemRecyclerViewAdapter(context, onAddClick, onDeleteClick)
        }
        recyclerView.setAdapter(createAdapter())

        val tv = requireView().findViewById<TextView>(R.id.tv_statsTitle)
        tv.setText("自定义常用对话")

        val addMoney = requireView().findViewById<View>(R.id.addMoney)
        addMoney.setOnClickListener(
            ClickDispatcher(
                14,
                this
            )
        )

        // Observed with the view lifecycle, so updates stop when the view is destroyed and start
        // again with a new view.
        viewModel.statusData.observe(
            viewLifecycleOwner,
            DispatchListener(
                17, ActionHandler(
                    13,
                    this
                )
            )
        )
    }
}
