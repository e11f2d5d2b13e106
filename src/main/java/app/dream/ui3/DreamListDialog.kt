/*
 * Hosts a dialog that lists items in a RecyclerView. onViewCreated first stores the view, then
 * reads the arguments into fields, clears items and attaches the lazily built adapter. It then
 * launches NotifyAdapterTask from the dialog with the id argument and wires the add button to a
 * ClickDispatcher. rootView must be assigned before recyclerView is first touched, because the
 * lazy recyclerView looks itself up through rootView.
 */
package app.dream.ui3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import app.action.ClickDispatcher
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.ThemeStore
import nian.so.helper.useAccentText
import nian.so.view.component.ScopedDialogFragment

class DreamListDialog : ScopedDialogFragment() {

    /**
     * Set at the start of onViewCreated; reading it or the lazy recyclerView before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    // args
    var dreamsType = -1
    var headName = ""
    var needHead = false

    /**
     * Built on first access, in onViewCreated.
     */
    internal val adapter: DreamShowAdapter by lazy {
        DreamShowAdapter(this)
    }

    /**
     * Emptied each time the view is created, before the load task is launched.
     */
    val items: ArrayList<Any> = ArrayList()

    private val recyclerView: RecyclerView by lazy {
        rootView.findViewById<RecyclerView>(R.id.recycler_view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_dreams_dialog, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootView = view

        // Bundle.getLong returns 0 for a missing key, so id is null only when there are no
        // arguments at all; likewise dreamsType stays -1 only without arguments, otherwise a
        // missing key gives 0.
        val id: Long? = arguments?.getLong("id")
        needHead = arguments?.getBoolean("needHead") ?: false
        headName = arguments?.getString("headName") ?: ""
        dreamsType = arguments?.getInt("dreamsType") ?: -1

        // Cleared before the adapter is attached, so a recreated view does not show rows from an
        // earlier load.
        items.clear()
        recyclerView.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@DreamListDialog.adapter
        }

        // Launched only after the adapter is attached, so the task works against a RecyclerView
        // that already has its adapter.
        launch { NotifyAdapterTask(this@DreamListDialog, id).run() }

        // The !! throws if the layout has no add button.
        rootView.findViewById<MaterialButton>(R.id.add)!!.apply {
            useAccentText()
            setOnClickListener(
                ClickDispatcher(
                    28,
                    this@DreamListDialog
                )
            )
        }
    }


}

/** The name the other screens use for this dialog. */
typealias DreamListFragment = DreamListDialog

