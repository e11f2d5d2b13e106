/*
 * Lets the user add titled web links to one record and browse them as a list, with all data held
 * in the activity-scoped LinkVM. onViewCreated wires the views, observes the view model's dream,
 * data and showPb values, then asks it to load dreamId; submitting validates the form and calls
 * vm.insert. EventBus events, registered from onCreate until onDestroy, forward reloads, deletes
 * and updates to the view model, and an add-success event clears the form. Row taps index into
 * vm.data's current list, so the adapter must show that list in the same order.
 */
package nian.so.link

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import nian.so.App
import nian.so.base.gone
import nian.so.base.visible
import nian.so.helper.ImageHelper
import nian.so.helper.NewDreamEvent
import nian.so.helper.loadImage
import nian.so.helper.useDivide
import nian.so.helper.hideKeyboard
import nian.so.helper.getStrColor
import nian.so.helper.openUrl
import nian.so.helper.toNewToolDream
import nian.so.helper.toSearch
import nian.so.helper.useAccent
import nian.so.music.helper.ThemeStore
import nian.so.view.BaseFragment
import nian.so.view.BaseImplActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sa.nian.so.R

class LinkBelmeTraFragment : BaseFragment() {
    /**
     * Scoped to the host activity, so other fragments of that activity share the same dream, link
     * list and progress state.
     */
    private val vm: LinkVM by activityViewModels()

    /**
     * Falls back to -1 when arguments are missing; the value is passed unchanged to initHomeData
     * and toSearch.
     */
    private val dreamId by lazy { arguments?.getLong("dreamId") ?: -1L }
    /**
     * A missing or blank colour string falls back to the theme accent, otherwise the string is
     * parsed by getStrColor; being lazy, the first read must happen while attached, which
     * onViewCreated guarantees.
     */
    private val dreamColor by lazy {
        val dreamColor = arguments?.getString("dreamColor") ?: ""
        if (dreamColor.isBlank()) {
            ThemeStore.accentColor(requireActivity())
        } else {
            dreamColor.getStrColor()
        }
    }

    /**
     * These getters look the view up again on every access and throw through requireView when no
     * view exists.
     */
    private val dreamName: TextView get() = requireView().findViewById(R.id.dreamName)
    private val recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)
    private val dreamImage: ImageView get() = requireView().findViewById(R.id.dreamImage)
    private val pb: ProgressBar get() = requireView().findViewById(R.id.pb)
    private val dreamCover: ImageView get() = requireView().findViewById(R.id.dreamCover)

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_link, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppbar(view, "")

        initRecyclerView()
        view.findViewById<View>(R.id.submit).setOnClickListener {
            preSubmit()
        }
        view.findViewById<View>(R.id.paste).setOnClickListener {
            preClip()
        }

        pb.useAccent(dreamColor)
        // Bound to viewLifecycleOwner so observers stop with the view and are not stacked when the
        // view is recreated.
        vm.dream.observe(viewLifecycleOwner) {
            dreamName.text = it.name
            dreamImage.loadImage(it.image)
            dreamCover.loadImage(it.background, option = ImageHelper.optionOfRoundCorner12)
        }

        // The cast relies on initRecyclerView having set the adapter earlier in this method.
        vm.data.observe(viewLifecycleOwner) {
            (recyclerView.adapter as LinkItemRecyclerViewAdapter).updateList(it)
        }
        // Only a false from showPb hides the bar in this class, and its visibility is what
        // preSubmit uses to block a second submit.
        vm.showPb.observe(viewLifecycleOwner) {
            if (it) {
                pb.visible()
            } else {
                pb.gone()
            }
        }

        // Called after the observers are attached, so the loaded values reach them.
        vm.initHomeData(dreamId)
    }

    /**
     * Returns silently when there is no clipboard service or clip, and toasts only when the first
     * item or its text is empty; whitespace-only text passes that check but is not copied into the
     * link field.
     */
    private fun preClip() {
        val clipboardManager = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                ?: return
        val data = clipboardManager.primaryClip ?: return
        val item = data.getItemAt(0)
        if (item == null || item.text == null || item.text.toString().isEmpty()) {
            App.toast("剪切板上没内容" + "(1)")
            return
        }
        val link = item.text.toString()
        val etLink = requireView().findViewById<EditText>(R.id.etLink)
        if (link.isNotBlank()) {
            etLink.setText(link)
        }
    }

    /**
     * Checks run in order: busy, empty title, empty link, then a full Patterns.WEB_URL match on
     * the trimmed link, so "example.com" passes while "my link" fails on the space.
     */
    private fun preSubmit() {
        //防止重复点击
        if (pb.visibility == View.VISIBLE) {
            return
        }
        val title = requireView().findViewById<EditText>(R.id.etTitle).text.toString().trim()
        if (title.isBlank()) {
            App.toast("填写标题")
            return
        }
        val link = requireView().findViewById<EditText>(R.id.etLink).text.toString().trim()
        if (link.isBlank()) {
            App.toast("填写链接")
            return
        }
        if (!Patterns.WEB_URL.matcher(link).matches()) {
            App.toast("无法识别的链接格式")
            return
        }
        // Shown before the insert so a tap during the insert returns at the busy check.
        pb.visible()
        vm.insert(title, link)
    }

    /**
     * Reloads the same dreamId when the record itself may have changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewDreamEvent) {
        vm.initHomeData(dreamId)
    }

    /**
     * Delete and update requests arrive from elsewhere by stepId and go straight to the view
     * model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LinkEventDelete) {
        vm.delete(event.stepId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LinkEventUpdate) {
        vm.update(event.stepId, event.content, event.link)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LinkEventAddOK) {
        // The subscription lives from onCreate to onDestroy, longer than the view, so the event
        // can arrive with no view; a false flag leaves the form as it is.
        if (event.flag && view != null) {
            val etTitle = requireView().findViewById<EditText>(R.id.etTitle)
            val etLink = requireView().findViewById<EditText>(R.id.etLink)
            etTitle.setText("")
            etLink.setText("")
            etTitle.hideKeyboard(true)
            etLink.hideKeyboard(true)
        }
    }

    private var isFirstLoad = true
    override fun onResume() {
        super.onResume()
        if (isFirstLoad) {
            loadData()
            isFirstLoad = false
        }
    }

    private fun initRecyclerView() {
        with(recyclerView) {
            layoutManager = LinearLayoutManager(context)
            // The two callbacks receive the adapter position of the tapped row.
            adapter = LinkItemRecyclerViewAdapter(context, dreamColor, ::click, ::moreClick)
        }
        recyclerView.useDivide()
    }

    /**
     * Looks the row up in vm.data's current list, then opens the bottom menu with the item id and
     * position.
     */
    private fun moreClick(position: Int) {
        vm.data.value?.let {
            val bean = it[position]
            LinkItemBottomMenuFragment.newInstance(bean.id, position).show(childFragmentManager, "menu")
        }
    }

    /**
     * Opens the URL held in the tapped item's show field.
     */
    private fun click(position: Int) {
        vm.data.value?.let {
            val bean = it[position]
            requireActivity().openUrl(bean.show.url)
        }
    }


    companion object {
        /**
         * The stored arguments are read lazily by dreamId and dreamColor.
         */
        fun newInstance(dreamId: Long, dreamColor: String) = LinkBelmeTraFragment().apply {
            arguments = Bundle().apply {
                putLong("dreamId", dreamId)
                putString("dreamColor", dreamColor)
            }
        }
    }

    private fun loadData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Paired with unregister in onDestroy so the subscriber never outlives the fragment.
        EventBus.getDefault().register(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_link, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Home finishes the activity and consumes the event; other items fall through to the super
     * result. Lock only toasts when already locked and otherwise casts the host to
     * BaseImplActivity; edit uses the loaded dream's id while search uses the argument dreamId.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                requireActivity().finish()
                return true
            }
            R.id.menu_dream_delete -> {
                vm.dream.value?.let { deleteDream(it) }
            }
            R.id.menu_dream_lock -> {
                vm.dream.value?.let {
                    if (it.lock) {
                        App.toast("该记本已归档")
                    } else {
                        (requireActivity() as BaseImplActivity).dreamLock(requireActivity(), it.lock, it)
                    }
                }
            }
            R.id.menu_dream_edit -> {
                vm.dream.value?.id?.let { requireActivity().toNewToolDream(it, "link") }
            }
            R.id.menu_dream_search -> {
                activity?.toSearch(dreamId)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun notifyStepDataSetChanged() {

    }

    override fun onRefreshDataAndView() {
    }


}
