package app.dream.ui3

import android.Manifest
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import app.link.sort.EventListenerAdapter
import app.widget.DreamWidgetViewHolder
import io.reactivex.internal.functions.Functions
import kotlinx.coroutines.launch
import app.adapter.MultiTypeAdapter
import app.util2.AppLogHelper
import nian.so.App
import nian.so.R
import nian.so.helper.dfHH_MM_SS
import nian.so.helper.dfYYYY_MM_DD
import nian.so.helper.hideKeyboard
import nian.so.helper.setDreamOfTodoWidget
import nian.so.helper.toBelmeTra
import nian.so.helper.toTag
import nian.so.model.Dream
import nian.so.recent.StepToolbarShow
import nian.so.view.NewStepA
import nian.so.view.StepStyleInfo
import nian.so.view.widget.DreamWidgetConfigActivity
import nian.so.view.widget.TodoWidgetConfigActivity
import nian.so.view.WidgetProviderOfTodo
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

/**
 * All three values are fixed at construction, so a given instance always runs the same action on
 * the same payload.
 */
class ClickHandler(
    val owner: Any,
    val payload: Any,
    val kind: Int
) : View.OnClickListener {

    /**
     * The clicked view is not used; the result depends only on kind, owner and payload.
     */
    override fun onClick(it: View) {
        when (kind) {
            // activity is null when the fragment is not attached, and then the click does nothing.
            0 -> {
                (owner as DreamArchiveFragment).activity?.toBelmeTra(payload as Dream)
            }
            1 -> {
                val store = owner as MultiTypeAdapter
                // The payload is a color without its leading '#', for example "FF0000", which
                // reaches applyColor as "#FF0000".
                val color = payload as String
                (store.extra as StepColorFragment).applyColor("#$color")
            }
            2 -> {
                // Inside with(owner), NewStepA members such as imagePaths, videoPath and
                // insertText resolve directly, and the parameter owner shadows the listener's own
                // owner property.
                fun performAction(toolbarInfo: StepToolbarShow, owner: NewStepA) {
                    with(owner) {
                        // The image count is read once before the switch and is only used by the
                        // audio and video tools.
                        val mImageCount = imagePaths.size
                        // Toolbar types outside 0 to 8 fall through to the empty else branch and
                        // do nothing.
                        when (toolbarInfo.type) {
                            0 -> {
                                // Any failure while pasting is printed and logged rather than
                                // rethrown, so the click cannot crash the editor.
                                try {
                                    pasteFromClipboard()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    AppLogHelper.logError()
                                }
                            }
                            1 -> {
                                // An image can be added only when videoPath is empty and
                                // hasAttachment() is false; otherwise a toast refuses. The camera,
                                // audio and video tools make similar checks, so media already
                                // present blocks adding another kind.
                                if (TextUtils.isEmpty(videoPath) && !owner.hasAttachment()) {
                                    pickImage()
                                } else {
                                    App.showToast(0, "已有视频或录音，无法添加图片")
                                }
                            }
                            // The camera has the same precondition as the image picker.
                            2 -> {
                                if (TextUtils.isEmpty(videoPath) && !owner.hasAttachment()) {
                                    hideKeyboard()
                                    // If CAMERA is already granted the camera opens at once;
                                    // otherwise the request result goes to
                                    // NewStepCallback(owner, 3), and the subscription is
                                    // kept through addDisposable.
                                    if (subscription!!.isGranted(Manifest.permission.CAMERA)) {
                                        openCamera()
                                    } else {
                                        subscription?.let {
                                            addDisposable(
                                                it.request(Manifest.permission.CAMERA)
                                                    .subscribe(EventListenerAdapter(24, NewStepCallback(owner, 3)), Functions.ERROR_CONSUMER)
                                            )
                                        }
                                    }
                                } else {
                                    App.showToast(0, "已有视频或录音，无法添加照片")
                                }
                            }
                            3 -> {
                                // A step whose content is empty cannot be tagged, and a toast
                                // explains why.
                                if (isContentEmpty()) {
                                    App.showToast(0, "空进展无法直接添加标签")
                                } else {
                                    toTag(stepId = stepId, tags = tags, dreamId = dreamId)
                                }
                            }
                            4 -> {
                                // Audio needs zero images and an empty videoPath. When audio is
                                // already attached, hasAudioAttached gives a separate toast
                                // instead of opening the picker.
                                if (mImageCount <= 0 && TextUtils.isEmpty(videoPath)) {
                                    if (!hasAudioAttached) {
                                        hideKeyboard()
                                        // The picker asks for any openable audio file, and the
                                        // chosen file comes back to NewStepA's onActivityResult
                                        // with request code 456.
                                        val intent3 = Intent(Intent.ACTION_GET_CONTENT)
                                        intent3.setType("audio/*").addCategory(Intent.CATEGORY_OPENABLE)
                                        // If no activity can handle the chooser,
                                        // ActivityNotFoundException is caught and a toast is
                                        // shown.
                                        try {
                                            startActivityForResult(Intent.createChooser(intent3, "选择音频文件"), 456)
                                        } catch (ex: android.content.ActivityNotFoundException) {
                                            App.showToast(0, "抱歉，系统无文件管理器")
                                        }
                                    } else {
                                        App.showToast(0, "可删除后重新添加")
                                    }
                                } else {
                                    App.showToast(0, "已有图片或视频，无法添加录音")
                                }
                            }
                            5 -> {
                                // Video needs zero images and hasAttachment() false. The pick
                                // returns under request code 457.
                                if (mImageCount <= 0 && !owner.hasAttachment()) {
                                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                                    intent.setType("video/*").addCategory(Intent.CATEGORY_OPENABLE)
                                    try {
                                        startActivityForResult(Intent.createChooser(intent, "选择视频文件"), 457)
                                    } catch (ex: android.content.ActivityNotFoundException) {
                                        App.showToast(0, "抱歉，系统无文件管理器")
                                    }
                                } else {
                                    App.showToast(0, "已有图片或录音，无法添加视频")
                                }
                            }
                            6 -> {
                                try {
                                    // Inserts the current local time, formatted by dfHH_MM_SS.
                                    // Failures are logged rather than thrown.
                                    insertText(dfHH_MM_SS.format(LocalTime.now()))
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                    AppLogHelper.logError()
                                }
                            }
                            7 -> {
                                try {
                                    // Inserts today's date, formatted by dfYYYY_MM_DD. Failures
                                    // are logged rather than thrown.
                                    insertText(dfYYYY_MM_DD.format(LocalDate.now()))
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                    AppLogHelper.logError()
                                }
                            }
                            8 -> {
                                try {
                                    // Errors while opening the template sheet are printed and
                                    // logged, not propagated.
                                    showTemplateSheet()
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                    AppLogHelper.logError()
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
                // The local function is called at once. Kind 2 requires a StepToolbarShow payload
                // and a NewStepA owner.
                performAction(payload as StepToolbarShow, owner as NewStepA)
            }
            3 -> {
                val store = owner as MultiTypeAdapter
                val item = payload as StepStyleInfo
                // item.id is compared against the ids of the styles currently selected.
                val dreamId = item.id

                val activity = store.extra as ProgressListFragment
                with(activity) {
                    // Only the first selected style id is checked below.
                    val selected = activity.store.styles.filter { it.selected }
                    val listTmp = selected.map { it.id }
                    // Tapping the style that is already selected first does nothing. For example,
                    // with styles [5] selected, tapping 5 is ignored, while tapping 7 calls
                    // updateSelected(7) and starts a refresh.
                    if (listTmp.isEmpty() || listTmp[0] != dreamId) {
                        activity.store.updateSelected(dreamId)
                        // launch runs in ProgressListFragment's coroutine scope, which
                        // with(activity) makes the receiver.
                        launch { RefreshListTask(activity, dreamId).run() }
                    }
                }
            }
            4 -> {
                val config = owner as DreamWidgetConfigActivity
                val holder = payload as DreamWidgetViewHolder
                // adapterPosition is -1 (RecyclerView.NO_POSITION) when the holder is not bound to
                // an item, and the check skips such clicks.
                val adapterPosition = holder.adapterPosition
                if (adapterPosition >= 0) {
                    val dreamWidget = config.items[adapterPosition] as DreamWidgetConfigActivity.DreamWidget
                    // The row is replaced by a copy with select flipped, instead of being changed
                    // in place. Every row is then redrawn.
                    val updatedWidget = dreamWidget.copy(select = !dreamWidget.select)
                    config.items[adapterPosition] = updatedWidget
                    config.recyclerView.adapter?.notifyDataSetChanged()
                }
            }
            else -> {
                val store = owner as TodoWidgetConfigActivity
                val dream = payload as Dream
                val appWidgetId = store.appWidgetId
                // Without a widget id, only a toast is shown and the configuration activity stays
                // open.
                if (appWidgetId != null) {
                    // Stores the dream id for this widget before the widget is updated or the
                    // update broadcast is sent.
                    setDreamOfTodoWidget(store, appWidgetId, dream.id)

                    val resultValue = Intent().apply {
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    }
                    // A configuration activity must return RESULT_OK with EXTRA_APPWIDGET_ID, or
                    // the widget host treats the setup as cancelled.
                    store.setResult(Activity.RESULT_OK, resultValue)

                    val mgr = AppWidgetManager.getInstance(store)
                    // The widget first gets the bare layout. The broadcast below then goes to
                    // WidgetProviderOfTodo with the UPDATE_ALL_TODO action and this widget id.
                    val views = RemoteViews(store.getPackageName(), R.layout.widget_todo_of_dreams)
                    mgr.updateAppWidget(appWidgetId, views)

                    val todoUpdateIntent = Intent(store, WidgetProviderOfTodo::class.java).apply {
                        action = "nian.so.widget.UPDATE_ALL_TODO"
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    }
                    store.sendBroadcast(todoUpdateIntent)
                    // finish comes after setResult, so the result set above is the one delivered.
                    store.finish()
                } else {
                    App.showToast(0, "数据异常，可稍后重试")
                }
            }
        }
    }
}
