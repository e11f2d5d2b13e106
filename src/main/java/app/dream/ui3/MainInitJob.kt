/*
 * Initializes the store's DAO session. It then copies the global config, the review data and the
 * user's notify and review-day settings into fields of the MainA activity.
 */
package app.dream.ui3

import nian.so.helper.TimeStore
import nian.so.helper.getDayNight
import nian.so.helper.getUserNotify
import nian.so.helper.getUserReviewDay
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.queryReview
import nian.so.view.MainA

class MainInitJob(var activity: MainA) {

    fun run() {
        // Called first, ahead of the queries below.
        NianStore.getInstance().initDaoSession()
        val store = NianStore.getInstance()

        val globalConfig = store.queryGlobalConfig()

        val main = this@MainInitJob.activity

        getDayNight(main)
        main.needsRefresh = getUserNotify(main)

        main.reviewSum = store.queryReview()

        // True when the stored review day string differs from today's date string, e.g. when it
        // was last saved on an earlier day.
        main.reminderEnabled =
                (TimeStore.currentLocalDate.toString() != getUserReviewDay(main))

        main.snackbarEnabled = globalConfig.thatDayNotify
    }
}
