/*
 * Gives swipe-back activities a coroutine scope on the main thread, whose job lives from onCreate
 * until onDestroy.
 */
package com.torvador.swipeback.ui

import android.os.Bundle
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

open class VerticalSwipeBackBaseActivity : VerticalSwipeBackActivity(), CoroutineScope {

    lateinit var job: Job

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The job is lateinit, so launching in this scope before onCreate throws; cancelling it in
        // onDestroy stops every child coroutine.
        job = Job()
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

}
