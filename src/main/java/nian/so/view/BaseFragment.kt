/*
 * Abstract base Fragment that gives subclasses a coroutine scope on the main thread, an RxJava
 * disposable bag, screen metrics and a shared StepItemClick listener that routes step-row actions
 * either to activity helpers or to NianStore writes. onCreate creates the Job and computes
 * multiPhotoParams, and onDestroy cancels the Job and disposes every tracked subscription, so
 * coroutines and Rx callbacks do not outlive the fragment. After writing a step, the listener
 * calls back into the subclass through notifyStepDataSetChanged or onRefreshDataAndView.
 * deleteDream asks for confirmation, then hides the dream and deletes its steps off the main
 * thread before posting HideDreamEvent.
 */
package nian.so.view

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

import nian.so.App
import nian.so.base.Dog
import nian.so.habit.HabitAddInfoDialog
import nian.so.habit.getDreamMenu
import nian.so.habit.getHabitContent
import nian.so.helper.HideDreamEvent
import nian.so.helper.StepItemClick
import nian.so.helper.StepWithDream
import nian.so.helper.copyTextToClipboard
import nian.so.helper.getStrColor
import nian.so.helper.toToolCenter
import nian.so.helper.timeToLocalDateTime1000
import nian.so.helper.toBelmeTra
import nian.so.helper.toEditStep
import nian.so.helper.toNewMoneyStep
import nian.so.helper.toPixel
import nian.so.helper.toReply
import nian.so.helper.toShareCard
import nian.so.helper.toShareStep
import nian.so.helper.toStepDetail
import nian.so.helper.toStepShareCard
import nian.so.helper.userShareCard
import nian.so.helper.userStepStyle
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.deleteStep
import nian.so.model.queryAllStepByDreamIdAndDelete
import nian.so.model.queryDreamById
import nian.so.model.updateDream
import nian.so.model.updateStep
import nian.so.money.getMoneyContent
import nian.so.music.helper.ThemeStore
import nian.so.helper.colorButtons

import sa.nian.so.R

abstract class BaseFragment : Fragment(), CoroutineScope {
    /**
     * Created in onCreate, so calling launch before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var job: Job
    /**
     * Coroutines from launch run on the main thread and are all cancelled together when onDestroy
     * cancels job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    /**
     * Once disposed in onDestroy, a CompositeDisposable disposes any later-added subscription
     * immediately.
     */
    private val mCompositeDisposable by lazy { CompositeDisposable() }

    private var gripBetweenImage = 0

    // 依次为：屏幕宽 - 32dp、图片间距、屏幕宽
    lateinit var multiPhotoParams: IntArray

    /**
     * Filled once from the host's default display; if there is no activity on first access, the
     * cached metrics stay zero.
     */
    val displayMetrics: DisplayMetrics by lazy {
        DisplayMetrics().apply {
            activity?.windowManager?.defaultDisplay?.getMetrics(this)
        }
    }
    /**
     * Cached on first read, which onCreate triggers, so the width stays fixed for this instance.
     */
    val displayMetricsWidth by lazy {
        displayMetrics.widthPixels
    }
    val displayMetricsHeight by lazy {
        displayMetrics.heightPixels
    }

    /**
     * Uses requireContext, so the first read must happen while the fragment is attached.
     */
    val dateColor by lazy {
        ThemeStore.accentColor(requireContext())
    }

    private var stepStyleId = 1

    val listener = object : StepItemClick {
        // Any atTop value other than 1 becomes 1, and 1 becomes 0; the store write runs on the
        // calling thread before the full refresh.
        override fun onTopClick(step: Step) {
            if (step.atTop == 1) {
                step.atTop = 0
            } else {
                step.atTop = 1
            }
            NianStore.getInstance().updateStep(step)
            onRefreshDataAndView()
        }

        override fun onReply(step: Step) {
            activity?.toReply(step, "", true)
        }

        override fun toBelmeTraActivity(step: StepWithDream) {
            activity?.toBelmeTra(step)
        }

        override fun toEditStepActivity(step: Step) {
            // Routing by step.type: 401 opens the money editor, 501 opens the habit dialog, the
            // listed types do nothing, and every other type opens the generic editor.
            when (step.type) {
                401 -> {
                    activity?.toNewMoneyStep(step.dreamId, step.getMoneyContent().type, step.id)
                }
                501 -> {
                    launch {
                        try {
                            // Throws ClassCastException if the host is not a BaseImplActivity; the
                            // catch below swallows it, as it does store errors, so no dialog
                            // appears.
                            val activity = requireActivity() as BaseImplActivity
                            val dream = NianStore.getInstance().queryDreamById(step.dreamId)
                            if (dream != null) {
                                // Falls back to the store accent colour if sExt2, its menu, the
                                // colour or the parsed value is null.
                                val color: Int = dream.sExt2?.getDreamMenu()?.color?.getStrColor()
                                    ?: ThemeStore.storeAccentColor
                                HabitAddInfoDialog.instance(
                                    activity,
                                    step.content.getHabitContent().createTime.toLong()
                                        .timeToLocalDateTime1000().toLocalDate(),
                                    step.id,
                                    activity.currentStepSpace,
                                    false,
                                    color
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                102, 101, 405, 406, 701, 601 -> {
                    // 这些类型不可编辑
                }
                else -> activity?.toEditStep(step.id)
            }
        }

        override fun copyTextToClipboard(step: Step) {
            activity?.copyTextToClipboard(step)
        }

        override fun toStepShareCardActivity(step: Step) {
            // A per-user setting chooses between the card screen keyed by step id and the one
            // given the whole step.
            if (requireContext().userShareCard) {
                activity?.toShareCard(step.id)
            } else {
                activity?.toStepShareCard(step)
            }
        }

        override fun onItemDelete(step: Step) {
            launch {
                // withContext suspends until the delete finishes, so the refresh below sees the
                // step already gone.
                withContext(Dispatchers.IO) {
                    NianStore.getInstance().deleteStep(step.id)
                }
                onRefreshDataAndView()
            }
        }

        override fun onItemLine(step: Step) {
            launch {
                withContext(Dispatchers.IO) {
                    // Toggles type 11: any other type becomes 11, and 11 becomes 0, so a 401 step
                    // toggled twice ends as type 0.
                    if (step.type != 11) {
                        step.type = 11
                    } else {
                        step.type = 0
                    }

                    // Stored in seconds: 5123 ms becomes 5.
                    step.updateAt = System.currentTimeMillis() / 1000

                    NianStore.getInstance().updateStep(step)
                }

                // Only a data-changed notice is sent here, not a full reload, because no row is
                // added or removed.
                notifyStepDataSetChanged()
            }
        }

        override fun onSpeak(step: Step) {
            activity?.toToolCenter("tts", stepId = step.id)
        }

        override fun shareStepActivity(step: Step) {
            activity?.toShareStep(step)
        }

        override fun onExpand(position: Int, step: Step, keyword: List<String>) {
            // Both expand and root taps open the same detail screen; position is not used here.
            activity?.toStepDetail(step, keyword)
        }

        override fun onRootClick(step: Step, keyword: List<String>) {
            activity?.toStepDetail(step, keyword)
        }
    }

    fun initAppbar(view: View, title: String = "") {
        if (activity != null) {
            // Casts the host, so the host must be an AppCompatActivity, and the view must contain
            // R.id.toolbar.
            val appCompatActivity = activity as AppCompatActivity
            appCompatActivity.setSupportActionBar(view.findViewById<Toolbar>(R.id.toolbar))
            appCompatActivity.supportActionBar?.let {
                it.setDisplayHomeAsUpEnabled(true)
                it.title = title
            }
            // The optional appbar_title TextView in the activity gets the same title, if it
            // exists.
            appCompatActivity.findViewById<TextView>(R.id.appbar_title)?.text = title
        }
    }

    fun addDisposable(subscription: Disposable) {
        mCompositeDisposable.add(subscription)
    }

    /** The screen width in pixels. */
    @JvmName("displayMetricsWidthNow") fun getDisplayMetricsWidth(): Int = resources.displayMetrics.widthPixels

    override fun onDestroy() {
        // Cancelling the job and disposing both happen before super, so no coroutine or Rx
        // callback runs against a destroyed fragment.
        job.cancel()
        dispose()
        super.onDestroy()
    }

    private fun dispose() {
        mCompositeDisposable.dispose()
    }

    fun printException(e: Exception) {
        e.printStackTrace()
        // A null message is logged as the text "null".
        Dog.e(e.message.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()
        gripBetweenImage = resources.getDimensionPixelOffset(R.dimen.grip_between_image)
        // For example, with a width of 1080 px, dpOf32 converting to 96 px and a grip of 8, this
        // gives [984, 8, 1080].
        multiPhotoParams = intArrayOf(
            displayMetricsWidth - R.dimen.dpOf32.toPixel(),
            gripBetweenImage,
            displayMetricsWidth
        )
        // Defaults to 1 until onCreate reads it from the host's settings.
        stepStyleId = activity.userStepStyle
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun deleteDream(dream: Dream) {
        val builder = AlertDialog.Builder(requireActivity(), R.style.NianDialogStyle)
        builder.setCancelable(true)
            .setMessage("再见了，记本 #${dream.id}")
            .setPositiveButton("删除") { _, _ ->
                dream.hide = true
                // Updates the dream and deletes its steps on an IO thread, then emits a single
                // true; an error reaches the empty handler, so neither the toast nor the event is
                // produced.
                val deleteDream = Observable.create<Boolean> {
                    NianStore.getInstance().updateDream(dream)
                    NianStore.getInstance().queryAllStepByDreamIdAndDelete(dream.id)
                    it.onNext(true)
                    it.onComplete()
                }
                    .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                    .observeOn(AndroidSchedulers.mainThread()) // 指定 Subscriber 的回调发生在主线程
                    .subscribe({
                        App.toast("记本删除成功", Toast.LENGTH_SHORT)
                        // Posts HideDreamEvent(0) on the main thread after both store calls have
                        // returned.
                        EventBus.getDefault().post(HideDreamEvent(0))
                    }) {

                    }
                // Tracked so that onDestroy drops the callback if the fragment goes away first.
                addDisposable(deleteDream)
            }.setNegativeButton("取消", null)
        val dialog = builder.create()
        dialog.colorButtons().show()
    }

    /**
     * Called by onItemLine after the type toggle has been saved.
     */
    abstract fun notifyStepDataSetChanged()

    /**
     * Does nothing by default; subclasses override it to react to an expanded row.
     */
    open fun notifyStepExpand(position: Int, needScroll: Boolean) {}

    /**
     * Called by onTopClick and onItemDelete after their store writes.
     */
    abstract fun onRefreshDataAndView()
}
