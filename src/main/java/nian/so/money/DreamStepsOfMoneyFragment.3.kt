package nian.so.money

import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import nian.so.App
import nian.so.habit.DreamMenu
import nian.so.habit.getDreamMenu
import nian.so.helper.HideDreamEvent
import nian.so.helper.NewDreamEvent
import nian.so.helper.toDreamMergePart
import nian.so.helper.toMainA
import nian.so.helper.toNewMoneyDream
import nian.so.helper.toSearch
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.music.helper.colorButtons
import nian.so.view.BaseDefaultActivity
import nian.so.view.BaseFragment
import nian.so.view.component.WrapContentLinearLayoutManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sa.nian.so.R

class DreamStepsOfMoneyFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        /**
         * Arguments go in a Bundle because the system keeps them when it re-creates the fragment;
         * "come4" set to "launcher" marks an entry from a home-screen shortcut.
         */
        fun instance(dreamId: Long, come4: String) = DreamStepsOfMoneyFragment().apply {
            arguments = Bundle().apply {
                putLong("dreamId", dreamId)
                putString("come4", come4)
            }
        }
    }

    private var dream: Dream? = null

    var dreamMenu: DreamMenu? = null

    private var isASC = false


    /**
     * Returns false when no dream matches the id, and then neither the menu config nor the data is
     * loaded.
     */
    fun init(): Boolean {
        dream = NianStore.getInstance().queryDreamById(getDreamId())
        dream?.let {
            dreamMenu = getDreamMenu(it.sExt2)
            initData()
            return true
        }
        return false
    }


    override fun onDestroy() {
        // Unregistering here matches the fragment's lifetime, and the shared chart cache is
        // cleared so the next notebook does not show stale figures.
        EventBus.getDefault().unregister(this)
        ChartDataStore.clear()
        super.onDestroy()
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.dreamstep_money, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }


    override fun onPrepareOptionsMenu(menu: Menu) {
        dream?.let {
            if (it.finish) {
                menu.findItem(R.id.menu_dreamstep_finish).title = "未完成记本"
            } else {
                menu.findItem(R.id.menu_dreamstep_finish).title = "完成记本"
            }
            if (dream!!.lock) {
                menu.findItem(R.id.menu_dreamstep_dream_lock).isVisible = false
            } else {
                menu.findItem(R.id.menu_dreamstep_dream_lock).title = "归档记本"
            }
        }
        super.onPrepareOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // A shortcut launch has no main screen beneath it, so the main screen is started
                // before going back, so that back leads into the app instead of leaving it.
                if ("launcher" == getCome4()) {
                    requireActivity().toMainA()
                }
                requireActivity().onBackPressed()
            }

            R.id.menu_dreamstep_edit -> dream?.let { editDream() }

            R.id.menu_dreamstep_order -> {
                // Flips the sort direction and reloads; the list jumps to the top because the old
                // scroll position means nothing after reordering.
                isASC = !isASC
                refreshData()
                getRecyclerView().scrollToPosition(0)
            }

            R.id.menu_dreamstep_search -> {
                requireActivity().toSearch(getDreamId())
            }

            R.id.menu_dreamstep_dream_merge_part -> {
                dream?.let {
                    // Merging only makes sense with at least one entry, so an empty notebook just
                    // shows a hint.
                    if (data.size > 0) {
                        requireActivity().toDreamMergePart(it.name, it.id, it.tags)
                    } else {
                        App.toast("添加一些账目吧", Toast.LENGTH_SHORT)

                    }
                }
            }
            // This item is hidden once the dream is locked, but the current lock state is still
            // passed along.
            R.id.menu_dreamstep_dream_lock -> {
                (requireActivity() as BaseDefaultActivity).dreamLock(requireActivity(), dream!!.lock, dream!!)
            }
            R.id.menu_dreamstep_delete -> {

                AlertDialog.Builder(
                    requireActivity(),
                    R.style.NianDialogStyle
                ).setCancelable(true)
                    .setMessage("再见了，记本 #${dream!!.id}")
                    .setPositiveButton(
                        "删除"
                    ) { di, i ->
                        dream!!.hide = true
                        // The dream is only flagged hidden, then saved and its steps removed on
                        // the IO thread; the toast, the HideDreamEvent and leaving the screen wait
                        // until both writes return.
                        addDisposable(
                            Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
                                NianStore.getInstance().updateDream(dream)
                                NianStore.getInstance().queryAllStepByDreamIdAndDelete(dream!!.id)
                                emitter.onNext(true)
                                emitter.onComplete()
                            }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    App.toast("记本删除成功", Toast.LENGTH_SHORT)
                                    EventBus.getDefault().post(HideDreamEvent(0))
                                    requireActivity().onBackPressed()
                                }, { e -> })
                        )
                    }
                    .setNegativeButton("取消", null)
                    .create().colorButtons().show()
            }

            R.id.menu_dreamstep_shortcut -> {
                addShortcut()
            }
            else -> {

            }
        }
        return super.onOptionsItemSelected(item)
    }


    private fun editDream() {
        requireActivity().toNewMoneyDream(dream!!.id)
    }


    val data = mutableListOf<StepMoneyShow>()


    override fun onRefresh() {
        createInit()
    }


    private fun addShortcut() {
        (requireActivity() as BaseDefaultActivity).run {
            val dreamId = getDreamId()
            val image = dream!!.image
            val dreamName = dream!!.name
            // Both shortcut paths use the cover as the icon, so a dream without a cover cannot get
            // one.
            if (image.isBlank()) {
                App.toast("抱歉，无记本封面无法添加")
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Pinned shortcuts go through ShortcutManager from API 26 (O); older launchers get
                // the install broadcast below.
                val shortcutManager = getSystemService("shortcut") as? ShortcutManager
                val intent = Intent(Intent.ACTION_MAIN)
                intent.setClass(requireActivity(), DreamStepsOfMoneyA::class.java)
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.putExtra("dreamId", dreamId)
                // "launcher" makes the home button open the main screen before going back.
                intent.putExtra("come4", "launcher")
                intent.putExtra("dreamName", dreamName)
                // Glide is bound to the application context, so the load is not cancelled when
                // this fragment's view goes away; the shortcut is only built once the bitmap
                // arrives.
                Glide.with(applicationContext)
                    .asBitmap()
                    .load(image)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // The dream id is the shortcut id, so pinning the same notebook again
                            // reuses the same id.
                            val shortcutInfo = ShortcutInfo.Builder(this@run, dreamId.toString())
                                .setShortLabel(dreamName)
                                .setIcon(Icon.createWithBitmap(resource))
                                .setIntent(intent)
                                .build()
                            shortcutManager?.requestPinShortcut(shortcutInfo, null)
                        }

                        // The bitmap is handed to the shortcut rather than kept here, so there is
                        // nothing to release.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            } else {
                val addShortCutIntent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                // "duplicate" set to true lets the launcher add another icon even if one already
                // exists.
                addShortCutIntent.putExtra("duplicate", true)
                addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, dreamName)
                Glide.with(applicationContext)
                    .asBitmap()
                    .load(image)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // The launcher opens this notebook directly through the pinned icon
                            val shortcutIntent = Intent(Intent.ACTION_MAIN)
                            shortcutIntent.setClassName(requireActivity(), "nian.so.money.DreamStepsOfMoneyA")
                            shortcutIntent.putExtra("dreamId", dreamId)
                            shortcutIntent.putExtra("come4", "launcher")
                            shortcutIntent.putExtra("dreamName", dreamName)
                            addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent)
                            addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, resource)
                            sendBroadcast(addShortCutIntent)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }
        }
    }

    private fun setupRecyclerView() {
        getRecyclerView().apply {
            layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
    }


    /**
     * ThreadMode.MAIN keeps the refresh on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewDreamEvent(event: NewDreamEvent) {
        onRefresh()
    }
}
