/*
 * Routes callbacks from three sources (LiveData observation, RxJava Consumer.accept and popup menu
 * clicks) to one stored target, with the integer type choosing how target is cast and invoked.
 * onChanged and accept each switch on type and pass the value to the cast target, and unlisted
 * types fall to their else branch. onMenuItemClick ignores type and casts target to
 * IntrospectCalendarFragment, reading its view model's dream to export it to chat or pin it as a
 * launcher shortcut. A type whose cast does not match target throws ClassCastException at call
 * time.
 */
package app.menu

import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Build
import android.view.MenuItem
import androidx.lifecycle.Observer
import app.actions.ActionsNormalLambda
import app.carton.ui.CartonQueryHandler
import app.clock.edit.ShortcutResultCallback
import app.colorpick.ChinaColorListLambda
import app.countdown.ui.CountDownUiUpdater
import app.dashboard.CalendarDataConsumer
import app.dashboard.CalendarTextUpdater
import app.dashboard.IntrospectCalendarFragment
import app.dream.ui3.BaseNianActivity
import app.dream.ui3.ShortcutBitmapCallback
import callbacks.OneArgFunction as LinkObserver
import callbacks.OneArgFunction
import com.bumptech.glide.Glide
import io.reactivex.rxjava3.functions.Consumer
import androidx.appcompat.widget.PopupMenu
import nian.so.App
import nian.so.R
import nian.so.clock.ClockService
import nian.so.helper.toToolCenter
import nian.so.introspect.IntroDayItemShow
import nian.so.introspect.IntrospectDreamHomeActivity
import strings.StringUtils
import toast.Toasts

/**
 * type is fixed at construction and read by every callback. Because target is Any?, the cast
 * inside each branch is the only type check, and it runs on every call.
 */
class DispatchListener(
    @JvmField val type: Int, @JvmField val target: Any?
) : Observer<Any?>, Consumer<Any>, PopupMenu.OnMenuItemClickListener {

    /**
     * Fixing type to 1 makes onChanged hand each value straight to func, but accept has no case 1,
     * so it falls to its else branch and casts func to ActionsNormalLambda.
     */
    constructor(func: OneArgFunction) : this(1, func)

    /**
     * LiveData delivers each new value here, and it may be null for every type except 0.
     */
    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                // The value must be present; target itself is always invoked with null.
                checkNotNull(value)
                (target as OneArgFunction).invoke(null)
            }

            1 -> {

                (target as OneArgFunction).invoke(value)

            }

            8 -> {

                (target as ChinaColorListLambda).invoke(value)

            }

            10 -> {

                (target as CountDownUiUpdater).invoke(value)

            }

            11 -> {

                (target as CountDownUiUpdater).invoke(value)

            }

            12 -> {

                (target as CountDownUiUpdater).invoke(value)

            }

            16 -> {

                (target as ActionsNormalLambda).invoke(value)

            }

            17 -> {

                (target as ActionsNormalLambda).invoke(value)

            }

            // The cast to List<IntroDayItemShow>? is unchecked because generics are erased, so a
            // list of another element type only fails where an element is read.
            18 -> {

                (target as CalendarDataConsumer).invoke(value as List<IntroDayItemShow>?)

            }

            20 -> {

                (target as CalendarTextUpdater).invoke(value)

            }

            21 -> {

                (target as CalendarTextUpdater).invoke(value)

            }

            22 -> {

                (target as CalendarTextUpdater).invoke(value)

            }

            // Types 23 to 27 accept any one-argument Kotlin function, and its return value is
            // discarded.
            23 -> {

                (target as (Any?) -> Any).invoke(value)

            }

            24 -> {

                (target as (Any?) -> Any).invoke(value)

            }

            25 -> {

                (target as (Any?) -> Any).invoke(value)

            }

            26 -> {

                (target as (Any?) -> Any).invoke(value)

            }

            27 -> {

                (target as (Any?) -> Any).invoke(value)

            }

            else -> {
                (target as LinkObserver).invoke(value)
            }
        }
    }

    /**
     * RxJava passes non-null values here. Types with no case, including 1, are cast to
     * ActionsNormalLambda.
     */
    override fun accept(value: Any) {
        when (type) {

            2 -> (target as ActionsNormalLambda).invoke(value)

            3 -> (target as CartonQueryHandler).invoke(value)

            4 -> (target as CartonQueryHandler).invoke(value)

            5 -> (target as CartonQueryHandler).invoke(value)

            6 -> (target as ActionsNormalLambda).invoke(value)

            7 -> {
                // Reading the field makes sure ClockService is initialized.
                val state = ClockService.state
                (target as ActionsNormalLambda).invoke(value)
            }

            9 -> {
                (target as ActionsNormalLambda).invoke(value)
            }

            13 -> (target as CountDownUiUpdater).invoke(value)

            // Type 14 takes a plain Kotlin function, so any (Any?) -> Unit lambda works without a
            // named wrapper type.
            14 -> (target as (Any?) -> Unit).invoke(value)

            15 -> (target as ActionsNormalLambda).invoke(value)

            else -> {
                (target as ActionsNormalLambda).invoke(value)
            }
        }
    }

    /**
     * Returns true for every item, so the click counts as handled even when the id matches neither
     * branch.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val fragment = target as IntrospectCalendarFragment
        val itemId = item.itemId
        // The page's dream is the view model's; it must be loaded, or !! throws.
        if (itemId == R.id.exportToChat) {
            val activity = fragment.requireActivity()
            val dreamId = fragment.viewModel.dream!!.id
            activity.toToolCenter("exportChatChannel", dreamId, stepId = -1L)
        } else if (itemId == R.id.addToLauncher) {
            // The host activity must be a BaseNianActivity, or this cast throws before any
            // shortcut work starts.
            val activity = fragment.requireActivity() as BaseNianActivity
            val hostActivity = fragment.requireActivity()
            val dreamId = fragment.viewModel.dream!!.id
            val dream = fragment.viewModel.dream!!
            val image = dream.image
            val dream1 = fragment.viewModel.dream!!
            val name = dream1.name
            // A dream without a cover image cannot be pinned: a blank image only shows a toast.
            if (StringUtils.isBlank(image)) {
                val app = App.instance
                Toasts.show(0, "\u62b1\u6b49\uff0c\u65e0\u8bb0\u672c\u5c01\u9762\u65e0\u6cd5\u6dfb\u52a0")
            } else {
                val sdkInt = Build.VERSION.SDK_INT
                // API 26 and later go through ShortcutManager, and older versions build the
                // launcher's INSTALL_SHORTCUT intent instead.
                if (sdkInt >= 26) {
                    val systemService = activity.getSystemService("shortcut")
                    // as? gives null when the service is not a ShortcutManager, and that null is
                    // passed on to ShortcutBitmapCallback.
                    val manager = systemService as? ShortcutManager
                    // This intent reopens IntrospectDreamHomeActivity for the dream from the
                    // shortcut, carrying its id, its name and come4 set to launcher.
                    val intent = Intent("android.intent.action.MAIN")
                    intent.setClass(hostActivity, IntrospectDreamHomeActivity::class.java)
                    intent.addCategory("android.intent.category.LAUNCHER")
                    intent.putExtra("dreamId", dreamId)
                    intent.putExtra("come4", "launcher")
                    intent.putExtra("dreamName", name)
                    intent.flags = 268468224
                    // The cover image is loaded from the application context.
                    Glide.with(activity.applicationContext).asBitmap().load(image)
                        .into(ShortcutBitmapCallback(activity, dreamId, name, intent, manager))
                } else {
                    // Before API 26 the shortcut is described by extras on this intent. With
                    // duplicate set to true, a second shortcut with the same name is permitted.
                    val intent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                    intent.putExtra("duplicate", true)
                    intent.putExtra("android.intent.extra.shortcut.NAME", name)
                    Glide.with(activity.applicationContext).asBitmap().load(image)
                        .into(ShortcutResultCallback(intent, activity, dreamId, name, hostActivity, 1))
                }
            }
        }
        return true
    }
}
