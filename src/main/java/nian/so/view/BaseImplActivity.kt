/*
 * Gives step-list activities shared actions: archiving or deleting a dream, and handling clicks on
 * single steps. Dream changes are written to NianStore on an RxJava io thread. A toast and a
 * HideDreamEvent then follow on the main thread. Step actions either open other screens through
 * helper extensions, or change the step in NianStore and then ask the subclass to redraw through
 * onRefreshDataAndView or notifyStepDataSetChanged. launch is called without a receiver, so
 * coroutine work runs in an enclosing coroutine scope.
 */
package nian.so.view

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.habit.HabitAddInfoDialog
import nian.so.habit.getDreamMenu
import nian.so.habit.getHabitContent
import nian.so.helper.HideDreamEvent
import nian.so.helper.StepItemClick
import nian.so.helper.StepWithDream
import nian.so.helper.copyTextToClipboard
import nian.so.helper.getLinkItem
import nian.so.helper.getStrColor
import nian.so.helper.timeToLocalDateTime1000
import nian.so.helper.toBelmeTra
import nian.so.helper.toEditStep
import nian.so.helper.toNewMoneyStep
import nian.so.helper.toReply
import nian.so.helper.toShareCard
import nian.so.helper.toShareStep
import nian.so.helper.toStepDetail
import nian.so.helper.toStepShareCard
import nian.so.helper.toToolCenter
import nian.so.helper.userShareCard
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.deleteStep
import nian.so.model.queryAllStepByDreamIdAndDelete
import nian.so.model.queryDreamById
import nian.so.model.updateDream
import nian.so.model.updateStep
import nian.so.money.moneyContent
import nian.so.music.helper.ThemeStore
import nian.so.helper.colorButtons
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

abstract class BaseImplActivity : BaseActivity() {
    /**
     * The message, archive button and cancel button are only added when lock is false; otherwise
     * the dialog is created from the bare builder.
     */
    fun dreamLock(context: Context, lock: Boolean = true, dream: Dream) {
        val dialog = AlertDialog.Builder(context, R.style.NianDialogStyle).let {
            if (!lock) {
                it.setCancelable(true)
                    .setMessage("""归档后:
记本不会在首页显示
记本的进展可正常编辑、删除和搜索。

归档后无法取消！
归档后无法取消！
归档后无法取消！
只能在「归档记本」中查看""")
                    .setPositiveButton("归档") { _, _ ->
                        dream.lock = true
                        // Milliseconds divided by 1000 give Unix seconds, e.g. 1700000000123
                        // becomes 1700000000.
                        dream.updateTime = System.currentTimeMillis() / 1000
                        // subscribeOn runs the store write on Schedulers.io, and observeOn moves
                        // the toast and event to the main thread; an exception from updateDream
                        // reaches the error callback instead.
                        val disposable = Observable.create<Boolean> { emitter ->
                            NianStore.getInstance().updateDream(dream)
                            emitter.onNext(true)
                            emitter.onComplete()
                        }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                {
                                    App.toast("记本归档成功", Toast.LENGTH_SHORT)
                                    EventBus.getDefault().post(HideDreamEvent(0))
                                },
                                { e -> printException(e) })
                        // The subscription is handed to addDisposable together with the activity's
                        // other subscriptions.
                        addDisposable(disposable)
                    }
                    .setNegativeButton("取消", null)
            }
            it.create()
        }
        dialog.colorButtons().show()
    }

    /**
     * Deletion marks the dream hidden rather than removing it, then deletes its steps in the same
     * background emission, so both finish before the success callback runs.
     */
    fun dreamDelete(context: Context, dream: Dream) {
        val dialog = AlertDialog.Builder(context, R.style.NianDialogStyle).let {
            it.setCancelable(true)
                .setMessage("再见了，记本 #${dream.id}")
                .setPositiveButton("删除") { _, _ ->
                    dream.hide = true
                    val disposable = Observable.create<Boolean> { emitter ->
                        NianStore.getInstance().updateDream(dream)
                        NianStore.getInstance().queryAllStepByDreamIdAndDelete(dream.id)
                        emitter.onNext(true)
                        emitter.onComplete()
                    }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {
                                App.toast("记本删除成功", Toast.LENGTH_SHORT)
                                EventBus.getDefault().post(HideDreamEvent(0))
                                // Back navigation only happens on success; on error the exception
                                // is printed and the screen stays.
                                onBackPressed()
                            },
                            { e ->
                                printException(e)
                            })
                    addDisposable(disposable)
                }
                .setNegativeButton("取消", null)
            it.create()
        }
        dialog.colorButtons().show()
    }

    /**
     * Shared StepItemClick for step lists; each callback either navigates or edits the step and
     * then triggers a redraw.
     */
    val listener: StepItemClick = object : StepItemClick {
        override fun onTopClick(step: Step) {
            // Toggles pinning: an atTop of 1 becomes 0 and any other value becomes 1; the update
            // runs on the calling thread before the full refresh.
            step.setAtTop(if (step.atTop == 1) 0 else 1)
            NianStore.getInstance().updateStep(step)
            onRefreshDataAndView()
        }

        override fun onReply(step: Step) {
            toReply(step, "", true)
        }

        override fun toBelmeTraActivity(step: StepWithDream) {
            toBelmeTra(step)
        }

        override fun toEditStepActivity(step: Step) {
            // Type 401 opens the money editor with the step's money type, 501 reopens the habit
            // dialog, and every other type goes to the generic editor by id.
            when (step.type) {
                401 -> {
                    toNewMoneyStep(
                        step.dreamId,
                        step.moneyContent.type,
                        step.id
                    )
                }
                501 -> {
                    // The dream lookup supplies the dialog colour; if the dream is missing nothing
                    // opens, and any exception, e.g. while parsing the habit content, is only
                    // printed.
                    launch {
                        try {
                            val dream = NianStore.getInstance().queryDreamById(step.dreamId)
                            if (dream != null) {
                                // The colour comes from the dream menu stored in sExt2; a null
                                // sExt2, menu or colour falls back to the theme accent colour.
                                val color = dream.sExt2?.getDreamMenu()?.color?.getStrColor()
                                    ?: ThemeStore.storeAccentColor
                                val date = step.content.getHabitContent().createTime.toLong().timeToLocalDateTime1000()
                                HabitAddInfoDialog.instance(
                                    this@BaseImplActivity,
                                    date.toLocalDate(),
                                    step.id,
                                    currentStepSpace,
                                    false,
                                    color
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                else -> {
                    toEditStep(step.id)
                }
            }
        }

        override fun copyTextToClipboard(step: Step) {
            // For type 408 the content is parsed as a link and only its url is copied; other types
            // copy the raw content.
            val text = if (step.type == 408) {
                step.content.getLinkItem().url
            } else {
                step.content
            }
            this@BaseImplActivity.copyTextToClipboard(msg = text)
        }

        override fun toStepShareCardActivity(step: Step) {
            // userShareCard chooses between the card screen opened by step id and the step share
            // card screen.
            if (userShareCard) {
                this@BaseImplActivity.toShareCard(step.id)
            } else {
                toStepShareCard(step)
            }
        }

        override fun onItemDelete(step: Step) {
            launch {
                // Deletion runs on Dispatchers.IO, and the refresh waits until it returns to the
                // launching context.
                withContext(Dispatchers.IO) {
                    NianStore.getInstance().deleteStep(step.id)
                }
                onRefreshDataAndView()
            }
        }

        override fun onItemLine(step: Step) {
            launch {
                withContext(Dispatchers.IO) {
                    // Toggles the type between 11 and 0: any type other than 11 becomes 11, and
                    // toggling back always yields 0, not the earlier type.
                    if (step.type != 11) {
                        step.setType(11)
                    } else {
                        step.type = 0
                    }
                    step.updateAt = System.currentTimeMillis() / 1000
                    NianStore.getInstance().updateStep(step)
                }
                // Only a data-set notification is requested, not a reload, because the step object
                // was changed in place.
                notifyStepDataSetChanged()
            }
        }

        override fun onSpeak(step: Step) {
            toToolCenter("tts", stepId = step.id)
        }

        override fun shareStepActivity(step: Step) {
            toShareStep(step)
        }

        // Expand and root clicks both open step detail with the search keywords; position is not
        // used.
        override fun onExpand(position: Int, step: Step, keyword: List<String>) {
            toStepDetail(step, keyword)
        }

        override fun onRootClick(step: Step, keyword: List<String>) {
            toStepDetail(step, keyword)
        }

    }

    /**
     * Called after a step's type toggle, to redraw the list from the changed objects.
     */
    abstract fun notifyStepDataSetChanged()

    /**
     * Does nothing by default, and nothing in this class calls it.
     */
    open fun notifyStepExpand(position: Int, needScroll: Boolean) {}

    /**
     * Called after pinning or deleting a step, so the subclass reloads its data and view.
     */
    abstract fun onRefreshDataAndView()
}
