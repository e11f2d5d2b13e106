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
        // The DAO session is opened before the config and review queries below, which go through
        // the same store.
        NianStore.getInstance().initDaoSession()
        val store = NianStore.getInstance()

        val globalConfig = store.queryGlobalConfig()

        val main = this@MainInitJob.activity

        main.getDayNight()
        main.reminderEnabled = main.getUserNotify()

        main.needsRefresh = store.queryReview()

        // True unless the stored review day equals today's date as text.
        main.reviewSum =
                (TimeStore.currentLocalDate.toString() != main.getUserReviewDay())

        main.snackbarEnabled = globalConfig.thatDayNotify
    }
}
