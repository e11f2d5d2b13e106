/*
 * Shows and edits a list of custom entries for one dream, working entirely through an
 * activity-scoped IntrospectVM. On the first resume it asks the view model to load data for
 * dreamId. It then renders each list that dataCustom emits into the adapter. Submit sends the
 * trimmed input text to the view model, and row clicks pass an entry id to either use or delete
 * it. IntrospectEvent messages arriving on the main thread clear the input or show a toast.
 */
package nian.so.introspect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nian.so.App
import nian.so.helper.queryDark
import nian.so.view.BaseFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sa.nian.so.R

class IntrospectDreamCustomFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so the data is shared with other fragments of that activity and
     * survives recreation of this fragment.
     */
    private val vm: IntrospectVM by activityViewModels()
    private var isFirstLoad = true
    /**
     * Read once from the arguments set by newInstance, falling back to -1 when no arguments exist.
     */
    private val dreamId by lazy { arguments?.getLong("dreamId") ?: -1L }

    companion object {
        fun newInstance(dreamId: Long): IntrospectDreamCustomFragment {
            val fragment = IntrospectDreamCustomFragment()
            val args = Bundle().apply { putLong("dreamId", dreamId) }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Each access looks the view up again through requireView, so these getters only work while
     * the fragment's view exists.
     */
    private val textView: TextView
        get() = requireView().findViewById(R.id.appbar_title)
    private val submit: View
        get() = requireView().findViewById(R.id.submit)
    private val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.recyclerView)
    private val chatEditText: EditText
        get() = requireView().findViewById(R.id.chatEditText)
    /**
     * Trimmed, so input made only of whitespace reaches addCustomLeft as an empty string.
     */
    private val contentValue
        get() = chatEditText.text.toString().trim()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.introspect_custom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()

        textView.text = "自定义常用对话"
        submit.setOnClickListener { vm.addCustomLeft(contentValue) }

        // The cast depends on initRecyclerView having already installed the adapter, which is why
        // that call comes first in onViewCreated.
        vm.dataCustom.observe(viewLifecycleOwner) {
            (recyclerView.adapter as CustomItemRecyclerViewAdapter).updateList(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: IntrospectEvent) {
        // Type 3 empties the input field and type 4 shows a toast; all other types are ignored.
        when (event.type) {
            3 -> chatEditText.setText("")
            4 -> App.toast("不能为空")
        }
    }

    override fun onResume() {
        super.onResume()

        // The flag is an instance field, so data loads once per fragment instance rather than on
        // every resume.
        if (isFirstLoad) {
            loadData()
            isFirstLoad = false
        }
    }

    override fun notifyStepDataSetChanged() {
    }

    override fun onRefreshDataAndView() {
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        requireContext().queryDark()
        recyclerView.adapter = CustomItemRecyclerViewAdapter(recyclerView.context, ::addClick, ::deleteClick)
    }

    private fun deleteClick(id: Long) {
        vm.deleteCustomLeft(id)
    }

    private fun addClick(id: Long) {
        vm.useCustom(id)
    }

    private fun loadData() {
        vm.initCustomData(dreamId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is paired with unregister in onDestroy and spans the whole fragment
        // lifetime, not just the view's.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
