package nian.so.habit

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast.LENGTH_LONG
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.event.HideDreamEvent
import nian.so.helper.getUserHabitOldCheck
import nian.so.helper.setUserHabitOldCheck
import nian.so.helper.toHabitInfoList
import nian.so.helper.toNFC
import nian.so.helper.toNewHabitDream
import nian.so.helper.toSearch
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.music.helper.colorButtons
import nian.so.view.BaseDefaultActivity
import nian.so.view.BaseDefaultFragment
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate
import sa.nian.so.R

class DreamStepsOfHabitFragment : BaseDefaultFragment() {

    private lateinit var dream: Dream

    companion object {
        fun newInstance(dreamId: Long): DreamStepsOfHabitFragment {
            val fragment = DreamStepsOfHabitFragment()
            fragment.arguments = Bundle().apply {
                // The dream id is passed under the "dreamId" argument key.
                putLong("dreamId", dreamId)
            }
            return fragment
        }
    }

    /**
     * Home, delete and edit are consumed here; the other handled items still fall through to
     * super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val activity = requireActivity() as BaseDefaultActivity
        when (item.itemId) {
            android.R.id.home -> {
                requireActivity().finish()
                return true
            }
            R.id.menu_dreamstep_delete -> {
                deleteDream()
                return true
            }
            R.id.menu_dreamstep_dream_lock -> dreamLock(dream.lock)
            R.id.menu_dreamstep_edit -> {
                activity.toNewHabitDream(dream.id)
                return true
            }
            R.id.menu_dreamstep_list -> activity.toHabitInfoList(dream.id)
            R.id.menu_dreamstep_nfc -> activity.toNFC(getDreamId())
            R.id.menu_dreamstep_search -> activity.toSearch(getDreamId())
            R.id.menu_dreamstep_shortcut -> addShortcut()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun checkOldDay(date: LocalDate) {
        val dateToday = LocalDate.now()
        // Future dates are ignored, while today and earlier days go on to the check-in.
        if (date > dateToday) return

        val userHabitOldCheck = requireActivity().getUserHabitOldCheck()
        // A blank stored value means no make-up date was ever saved, so it reads as null.
        val userDate = if (userHabitOldCheck.isNotBlank()) LocalDate.parse(userHabitOldCheck) else null
        // The result of this check is not used; the make-up check-in always runs.
        if (date != dateToday && userDate != null && userDate == dateToday) {
        }
        launch {

            // The step lookup runs on the IO dispatcher; the toast and refresh after it run back
            // in the launching context.
            val stepId = withContext(Dispatchers.IO) {
                stepIdLookup(date)// 详情页补打卡
            }
            App.toast("「${dream.name}」成功补卡")

            // Today is stored in ISO yyyy-MM-dd form, which LocalDate.parse above reads back.
            requireActivity().setUserHabitOldCheck(dateToday.toString())
            refreshData2(date, stepId)
        }
    }

    private fun deleteDream() {
        // Delete does nothing until the dream has been loaded into the lateinit field.
        if (!this::dream.isInitialized) return
        val builder = AlertDialog.Builder(requireActivity(), R.style.NianDialogStyle)
        builder.setCancelable(true).setMessage("再见了，记本 #${dream.id}")
                .setPositiveButton("删除") { dialog, which ->
                    dream.hide = true
                    // Deleting only persists the hide flag set above, then removes the dream's
                    // steps, both on the IO scheduler.
                    val subscribe = Observable
                            .create<Boolean> { emitter ->
                                NianStore.getInstance().updateDream(dream)
                                NianStore.getInstance().queryAllStepByDreamIdAndDelete(dream.id)
                                emitter.onNext(true)
                                emitter.onComplete()
                            }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                App.toast("记本删除成功")
                                EventBus.getDefault().post(HideDreamEvent(0))
                                requireActivity().onBackPressed()
                            }, { })
                    addDisposable(subscribe)
                }
                .setNegativeButton("取消", null)
        val dialog = builder.create()
        dialog.colorButtons().show()
    }

    private fun dreamLock(lock: Boolean?) {
        // A null lock state means the menu item has no effect.
        lock ?: return
        val builder = AlertDialog.Builder(requireActivity(), R.style.NianDialogStyle)
        if (!lock) {
            builder.setCancelable(true).setMessage("""归档后:
记本不会在首页显示
记本的进展可正常编辑、删除和搜索。

归档后无法取消！
归档后无法取消！
归档后无法取消！
只能在「归档记本」中查看""")
                    .setPositiveButton("归档") { _, _ ->
                        dream.lock = true
                        // updateTime is in seconds; 1700000000123 ms becomes 1700000000.
                        dream.updateTime = System.currentTimeMillis() / 1000
                        val subscribe = Observable
                                .create<Boolean> { emitter ->
                                    NianStore.getInstance().updateDream(dream)
                                    emitter.onNext(true)
                                    emitter.onComplete()
                                }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    App.toast("记本归档成功")
                                    EventBus.getDefault().post(HideDreamEvent(0))
                                }, { })
                        addDisposable(subscribe)
                    }
                    .setNegativeButton("取消", null)
        }
        val dialog = builder.create()
        dialog.colorButtons().show()
    }


    private fun addShortcut() {
        val dreamId = getDreamId()
        val image = dream.image
        val dreamName = dream.name
        addShortcut(dreamId, image, dreamName)
    }

    private fun addShortcut(id: Long, imagePath: String, dreamName: String) {
        // The shortcut icon is built from the cover image, so a blank path stops here before any
        // Glide load.
        if (imagePath.isNullOrBlank()) {
            App.toast("抱歉，无记本封面无法添加")
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val systemService = requireActivity().getSystemService(Context.SHORTCUT_SERVICE)
            val shortcutManager = systemService as? ShortcutManager
            val intent = Intent(Intent.ACTION_MAIN)
            intent.setClass(requireActivity(), DreamStepsOfHabitA::class.java)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // 记本Id
            intent.putExtra("dreamId", id)
            intent.putExtra("come4", "launcher")
            intent.putExtra("dreamName", dreamName)

            // The application context ties the image load to the app's lifetime rather than to
            // this fragment's.
            Glide.with(App.get())
                    .asBitmap()
                    .load(imagePath)
                    .into(ShortcutTarget(id, dreamName, intent, shortcutManager))

        } else {

            // Launchers before O take shortcuts through this broadcast; "duplicate" set to true
            // lets them add another copy.
            val intent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
            intent.putExtra("duplicate", true)
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, dreamName)

            Glide.with(App.get())
                    .asBitmap()
                    .load(imagePath)
                    .into(LegacyShortcutTarget(intent, this, id, dreamName))
        }
    }

    private class ShortcutTarget(
            private val id: Long,
            private val dreamName: String?,
            private val intent: Intent,
            private val shortcutManager: ShortcutManager?
    ) : SimpleTarget<Bitmap>() {

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // This repeats the outer version check so the O-only shortcut APIs stay guarded inside
            // this class too.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // If there is no ShortcutManager or the launcher cannot pin, the bitmap is dropped
                // and no toast is shown.
                if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported) {
                    // The shortcut id comes from the dream id (dream 42 gives "dream_42"), so each
                    // dream maps to a single pinned-shortcut id.
                    val pinShortcutInfo = ShortcutInfo.Builder(App.get(), "dream_$id")
                            .setShortLabel("$dreamName")
                            .setLongLabel("$dreamName")
                            .setIcon(Icon.createWithAdaptiveBitmap(resource))
                            .setIntent(intent)
                            .build()

                    shortcutManager.requestPinShortcut(pinShortcutInfo, null)
                    App.toast("$dreamName 桌面快捷方式添加成功", LENGTH_LONG)
                }
            }
        }
    }

    private class LegacyShortcutTarget(
            private val intent: Intent,
            private val fragment: DreamStepsOfHabitFragment,
            private val dreamId: Long,
            private val dreamName: String?
    ) : SimpleTarget<Bitmap>() {

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            val iconResource: Intent.ShortcutIconResource =
                    Intent.ShortcutIconResource.fromContext(fragment.requireActivity(), R.mipmap.ic_launcher)
            intent.component = ComponentName(fragment.requireActivity(), DreamStepsOfHabitA::class.java)
            //记本Id
            intent.putExtra("dreamId", dreamId)
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, resource)
            // Both the loaded cover bitmap and the app launcher icon resource are supplied.
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource)
            fragment.requireActivity().sendBroadcast(intent)
            App.toast("$dreamName 桌面快捷方式添加成功", LENGTH_LONG)
        }
    }

    private fun popScopeMenu() {
        val pop = PopupMenu(requireActivity(), numberSummaryScope)
        val menuInflater = pop.menuInflater
        menuInflater.inflate(R.menu.pop_habit_number_scope, pop.menu)
        pop.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // Scope codes are 0 for day, 1 for week, 2 for month and 3 for year.
                R.id.menu_day -> updateScope(0)
                R.id.menu_week -> updateScope(1)
                R.id.menu_month -> updateScope(2)
                R.id.menu_year -> updateScope(3)
            }
            true
        }
        pop.show()
    }

}
