/*
 * Dialog fragment for an anniversary card. onViewCreated binds the tag and confetti views and
 * computes daysSince from startDay. It then launches a coroutine that runs DreamHeaderUpdateTask
 * to fill the time, dream-count and step-count text views and the image. A click on the image goes
 * to DreamClickHandler kind 0, and gotoStamp passes the confetti view to kind 1. The lazy values
 * come from StatsSeriesSupplier with indices 0 to 4. pendingViews holds lists whose Party entries
 * the parties getter flattens into one new list on each access.
 */
package app.dream.ui3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.log.LoggerHolder
import app.util2.AppLogHelper
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.daysDiff
import nian.so.model.LocalUser
import nl.dionsegijn.konfetti.xml.KonfettiView
import nl.dionsegijn.konfetti.core.Party
import org.threeten.bp.LocalDate
import nian.so.view.component.ScopedDialogFragment

class AnniversaryFragment : ScopedDialogFragment() {

    lateinit var tagTest: View
    lateinit var tagPro: View
    lateinit var tagMax: View
    lateinit var tagUltra: View
    lateinit var confettiView: KonfettiView
    lateinit var tagYear: TextView
    /**
     * Filled in onViewCreated by daysDiff from startDay to the current date, before the header
     * task is launched.
     */
    var daysSince: Long = 0
    var localUser: LocalUser? = null
    var celebrated: Boolean = false
    var lastShownDay: Long = 0

    val fallbackDay: LocalDate = LocalDate.of(2018, 3, 1)
    val shownItems = arrayListOf<Any?>()

    val startDay: LocalDate = LocalDate.of(2018, 3, 2)
    @Suppress("UNCHECKED_CAST")
    val cardViewLazy: Lazy<List<Int>> = lazy { StatsSeriesSupplier(this, 0)() as List<Int> }
    val imageLazy: Lazy<Any?> = lazy(StatsSeriesSupplier(this, 3))
    val labelLazy: Lazy<Any?> = lazy(StatsSeriesSupplier(this, 4))
    val buttonLazy: Lazy<Any?> = lazy(StatsSeriesSupplier(this, 1))
    val iconLazy: Lazy<Any?> = lazy(StatsSeriesSupplier(this, 2))

    val pendingViews = arrayListOf<Any?>()
    /** The queued presets' parties, in one list. */
    val parties: ArrayList<Party> get() = ArrayList(pendingViews.flatMap { it as List<*> }.filterIsInstance<Party>())
    var startTime: Long = 0
    var endTime: Long = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The super call's result is ignored, and this fragment's own layout is returned.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_anniversary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val layout: View = view.findViewById(R.id.anniversary_layout)
        val timeView = view.findViewById<TextView>(R.id.moneyViewLookup_72a)
        val dreamCountView = view.findViewById<TextView>(R.id.anniversary_text2)
        val stepCountView = view.findViewById<TextView>(R.id.anniversary_text3)
        val imageView = view.findViewById<ImageView>(R.id.anniversary_image)
        view.findViewById<View>(R.id.anniversary_view)

        this.tagTest = view.findViewById(R.id.tag_test)
        this.tagPro = view.findViewById(R.id.tag_pro)
        this.tagMax = view.findViewById(R.id.tag_max)
        this.tagUltra = view.findViewById(R.id.tag_ultra)
        this.tagYear = view.findViewById<TextView>(R.id.tag_year)
        // Recomputed each time the view is created, so the count follows the current date.
        this.daysSince = this.startDay.daysDiff(LocalDate.now())
        this.confettiView = view.findViewById<KonfettiView>(R.id.konfetti_view)

        try {
            // The task runs in a coroutine started on this fragment; the surrounding try catches
            // only errors raised while starting the coroutine, not those thrown inside it.
            launch {
                DreamHeaderUpdateTask(this@AnniversaryFragment, timeView, dreamCountView, stepCountView, imageView).run()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            LoggerHolder.instance
            ex.message
            AppLogHelper.logInfo(arrayOf<Any?>())
        }

        // findViewById gives a platform type, so this check covers a layout without
        // anniversary_image.
        if (imageView != null) {
            imageView.setOnClickListener(DreamClickHandler(this, 0))
        }
    }

    /** A click on the confetti view fires a random preset, as DreamClickHandler of kind 1. */
    fun gotoStamp() = DreamClickHandler(this, 1).onClick(confettiView)
}
