/*
 * A dialog fragment that lists chat channels for one dream. When its view is created it sets up a
 * recycler with a MultiTypeAdapter and hooks the send button to ClickDispatcher. It then starts a
 * StepListRefresher load in the fragment's coroutine scope. Values pushed into store are debounced
 * and forwarded to EventBus.
 */
package app.actions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ClickDispatcher
import app.carton.ui.MultiTypeAdapter
import com.google.android.material.button.MaterialButton
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.useAccentColor
import nian.so.view.component.ScopedDialogFragment
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class ChatListFragment : ScopedDialogFragment() {
    /**
     * Read once on first use. It is -1 when the arguments carry no dreamId, while requireArguments
     * throws if the fragment has no arguments at all.
     */
    val dreamIdLazy = lazy { requireArguments().getLong("dreamId", -1) }
    val store = PublishSubject.create<Any>()
    private var storeDisposable: Disposable? = null
    val items = ArrayList<ChatChannel>()
    /**
     * Fallback channel with id -1. currentGroup starts as this same instance.
     */
    val defaultGroup = ChatChannel(-1, "默认", "", false)
    var currentGroup = defaultGroup

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_chat_list_07e, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Channel updates reach the chat page through EventBus, at most one per 500 ms pause.
        storeDisposable?.dispose()
        storeDisposable = store.debounce(500L, TimeUnit.MILLISECONDS).subscribe({ EventBus.getDefault().post(it) }, { it.printStackTrace() })
        requireView().findViewById<RecyclerView>(R.id.recycler_view).let { view ->
            view.adapter = MultiTypeAdapter(this)
            view.layoutManager = LinearLayoutManager(view.context)
        }

        requireView().findViewById<MaterialButton>(R.id.send).setOnClickListener(ClickDispatcher(7, this))

        requireView().findViewById<MaterialButton>(R.id.send).useAccentColor()

        loadChats(dreamIdLazy.value, NoOpAction)
    }

    fun loadChats(dreamId: Long, callback: () -> Unit) {
        // launch uses this fragment as the coroutine scope. The callback is handed on to
        // StepListRefresher unchanged.
        launch { StepListRefresher(this@ChatListFragment, callback, dreamId).refresh() }
    }

    /** Reloads the chats as the first load does. */
    fun refresh() = loadChats(dreamIdLazy.value, NoOpAction)
}
