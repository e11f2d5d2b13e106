/*
 * Shows a bottom dialog summarising the local user: avatar, account start time with a day count,
 * dream and step totals, and a set of tag views. onViewCreated binds the views, then launches a
 * coroutine that loads the user, the counts and the beta flag on the IO dispatcher into the
 * dialog's fields. updateView then reads those fields back to fill the texts and toggle the tags.
 * The fields user, stepCount, dreamCount and betaUser carry data between the two stages, so
 * updateView must run only after the load finishes.
 */
package nian.so.view

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.App
import nian.so.base.Dog
import nian.so.helper.TimeStore
import nian.so.helper.daysDiff
import nian.so.helper.daysDiffFromNow
import nian.so.helper.dfYYYYMMDDHHMMSS
import nian.so.helper.getVersionCode
import nian.so.helper.loadCircle
import nian.so.helper.toImageSingle
import nian.so.model.LocalUser
import nian.so.model.NianStore
import nian.so.model.queryAllDreamCount
import nian.so.model.queryAllStepCount
import nian.so.model.queryDreamOfFirst
import nian.so.model.queryGlobalConfig
import nian.so.model.queryUser
import nian.so.model.updateConfig
import nian.so.view.component.BaseBottomDialog

import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

import sa.nian.so.R

class UserInfoDialog : BaseBottomDialog() {
	var bg: View? = null

	private var mRunning = false
	private lateinit var tagTest: View
	private lateinit var tagPro: View
	private lateinit var tagMax: View
	private lateinit var tagUltra: View
	private lateinit var tagYear: TextView
	private lateinit var root: View

	override fun onDestroyView() {
		super.onDestroyView()
		mRunning = false
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		return inflater.inflate(R.layout.dialog_userinfo, container, false);
	}

	private var startDiff: Long = 0
	/**
	 * Version codes that checkBetaUser compares with the running app's version; the size of this
	 * list also sets the threshold used there.
	 */
	private val betaConst = arrayListOf(
		281, 282, 287, 288, 289, 291, 294, 295, 297,
		298, 299, 300, 301, 302, 303, 304, 306, 307, 308, 311, 312, 313, 314, 316, 317, 318, 322, 323, 324, 325, 326, 327,
		328, 329, 330, 331, 332, 333, 334, 335, 336, 337, 342, 343, 344, 349, 350, 351, 352, 354, 355, 362, 363, 364, 365,
		366, 367, 368, 369, 370, 371, 375, 376, 377, 378, 379, 380
	)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		root = view.findViewById(R.id.rootLayout)
		val time = view.findViewById<TextView>(R.id.time)
		val dreamCount = view.findViewById<TextView>(R.id.dreamCount)
		val stepCount = view.findViewById<TextView>(R.id.stepCount)
		val head = view.findViewById<ImageView>(R.id.head)

		bg = view.findViewById(R.id.bg)
		tagTest = view.findViewById(R.id.tagTest)
		tagPro = view.findViewById(R.id.tagPro)
		tagMax = view.findViewById(R.id.tagMax)
		tagUltra = view.findViewById(R.id.tagUltra)
		tagYear = view.findViewById(R.id.tagYear)

		// startDiff is the fallback day count that updateView uses whenever no usable creation
		// time is found.
		startDiff = startDay.daysDiff(LocalDate.now())

		// This catch only sees exceptions thrown while launching the coroutine; failures inside
		// the coroutine do not reach it.
		try {
			// 后台查询用户、进展和记本数量以及测试用户标记，再更新界面
			launch {
				// The store queries, and the possible config write in checkBetaUser, run off the
				// main thread; updateView is called only after withContext returns, so the fields
				// are already set.
				withContext(Dispatchers.IO) {
					val store = NianStore.getInstance()
					user = store.queryUser()
					this@UserInfoDialog.stepCount = store.queryAllStepCount()
					this@UserInfoDialog.dreamCount = store.queryAllDreamCount()
					betaUser = checkBetaUser()
				}
				updateView(time, dreamCount, stepCount, head)
			}
		} catch (e: Exception) {
			e.printStackTrace()
			Dog.e(e.message.toString())
		}

		// user may still be null if the avatar is tapped before loading finishes.
		head?.setOnClickListener { activity?.toImageSingle(user?.image) }
	}

	internal var betaUser = false
	var stepCount: Long = 0
	internal var dreamCount: Long = 0
	private val startDay = LocalDate.of(2018, 3, 2)
	private val nianStartDay = LocalDate.of(2018, 3, 1)
	var user: LocalUser? = null

	/**
	 * Adds the current version code to the stored betas list if betaConst contains it and the list
	 * does not yet have it. Returns true only when betas has at least two entries and more than
	 * half as many entries as betaConst. Each call can write to the store.
	 */
	internal fun checkBetaUser(): Boolean {
		val globalConfig = NianStore.getInstance().queryGlobalConfig()
		val ver = App.get().getVersionCode()
		val betas = globalConfig.betas.toMutableList()
		if (betaConst.contains(ver) && !betas.contains(ver)) {
			betas.add(ver)
			globalConfig.betas = betas
			NianStore.getInstance().updateConfig(globalConfig)
		}
		return betas.size >= 2 && (betaConst.size >= 2 && betas.size > betaConst.size / 2)
	}

	private fun updateView(
		time: TextView,
		dreamCount: TextView,
		stepCount: TextView,
		head: ImageView
	) {
		var days: Long = 0
		// Falls back to the first dream's creation time when the user has no createAt.
		if (user?.createAt == null || TextUtils.isEmpty(user?.createAt.toString())) {
			// 如果用户的创建时间为空，从第一个记本的创建时间算
			val dream = NianStore.getInstance().queryDreamOfFirst()
			// A missing or zero timestamp shows a fixed month label and uses startDiff for days;
			// each of these cases reveals a different pair of tags.
			if (dream?.createTime == null) {
				time.text = "2018-03"
				tagTest.visibility = View.VISIBLE
				tagUltra.visibility = View.VISIBLE
				days = startDiff
			} else if (dream.createTime != 0L) {
				days = daysDiffFromNow(dream.createTime!!)
				time.text = "${TimeStore.formatTime(dream.createTime, dfYYYYMMDDHHMMSS)}  ${days}天"
			} else {
				time.text = "2018-03"
				tagTest.visibility = View.VISIBLE
				tagMax.visibility = View.VISIBLE
				days = startDiff
			}
		} else {
			// days is computed first, then replaced with startDiff when createAt is zero.
			days = daysDiffFromNow(user!!.createAt!!)
			if (user?.createAt != null && user?.createAt == 0L) {
				time.text = "2018-03"
				tagTest.visibility = View.VISIBLE
				tagPro.visibility = View.VISIBLE
				days = startDiff
			} else {
				time.text = "${TimeStore.formatTime(user?.createAt, dfYYYYMMDDHHMMSS)}  ${days}天"
			}
		}

		// Beta status only adds tagTest; it never hides tags that were shown above.
		if (betaUser) {
			tagTest.visibility = View.VISIBLE
		}

		// 用户头像
		if (user != null) {
			if (!TextUtils.isEmpty(user?.image)) {
				head.loadCircle(user?.image)
			} else {
				head.loadCircle(R.drawable.image_user_default)
			}
		} else {
			head.loadCircle(R.drawable.image_user_default)
		}

		// 用户进展
		if (this.stepCount > 0 && days > 300) {
			val rate = this.stepCount / days.toDouble()
			when {
				rate > 5 -> {
					tagUltra.visibility = View.VISIBLE
					tagMax.visibility = View.VISIBLE
					tagPro.visibility = View.VISIBLE
				}
				rate > 3 -> {
					tagUltra.visibility = View.VISIBLE
					tagPro.visibility = View.VISIBLE
				}
				rate > 1 -> {
					tagPro.visibility = View.VISIBLE
				}
			}
		}

		dreamCount.text = "${this.dreamCount} 记本"
		stepCount.text = "${this.stepCount} 进展"

		// 年份相关
		// 用户年数
		val years: Double = (days * 1.0) / 365
		// Truncates to whole years of use: 800 days gives 2.19, so year is 2.
		val year = years.toInt()
		// 从起始日期至今的年数
		val y = ChronoUnit.YEARS.between(nianStartDay, LocalDate.now())
		// The shown count is capped at y. When year is 0, the tag keeps whatever visibility the
		// layout gives it.
		if (year >= y) {
			tagYear.visibility = View.VISIBLE
			tagYear.text = "${y}年"
		} else {
			if (year > 0) {
				tagYear.visibility = View.VISIBLE
				tagYear.text = "${year}年"
			} else if (year < 0) {
				tagYear.visibility = View.GONE
			}
		}
	}

	companion object {
		/**
		 * Creates a new dialog and shows it on the activity's supportFragmentManager under a fixed
		 * tag.
		 */
		fun instance(activity: FragmentActivity) {
			UserInfoDialog().show(activity.supportFragmentManager, "UserInfoDialog")
		}
	}
}
