/*
 * Screen built around the dream passed as DREAM_ID, with its title taken from DREAM_TITLE.
 * onCreate binds the views, starts DreamHeadLoader, and sets up a one-column list with 1dp
 * dividers around DreamMergeAdapter before launching MergeDreamsCoroutine.loadDreams(). The merge
 * button goes to ClickDispatcher. selectedDreams, mergeCandidates, sourceDreams and targetDreams
 * are public lists that this class creates but never fills itself.
 */
package nian.so.view

import app.action.ClickDispatcher
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import kotlinx.coroutines.launch
import lists.DreamMergeAdapter
import nian.so.R
import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import nian.so.model.Dream
import app.dream.ui3.BaseNianActivity
import app.dream.ui3.DreamHeadLoader
import app.dream.ui3.MergeDreamsCoroutine

class DreamMergeActivity : BaseNianActivity() {
    /**
     * This is null when the extra is missing, and the name view then shows empty text.
     */
    val dreamNameText: String? by lazy { intent.getStringExtra("DREAM_TITLE") }
    /**
     * This is -1 when the extra is absent, and onCreate calls finish() for that value.
     */
    val dreamId: Long by lazy { intent.getLongExtra("DREAM_ID", -1L) }
    val selectedDreams = arrayListOf<Dream>()
    lateinit var dreamName: TextView
    lateinit var dreamImage: ImageView
    lateinit var recyclerView: RecyclerView
    lateinit var merge: Button
    lateinit var progressBar: ProgressBar
    lateinit var adapter: DreamMergeAdapter
    val mergeCandidates = arrayListOf<Boolean>()

    val sourceDreams: ArrayList<Dream> by lazy { ArrayList<Dream>() }
    val targetDreams: ArrayList<Dream> by lazy { ArrayList<Dream>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dream_merge)
        setStatusBarColor()
        initAppBar()

        dreamName = findViewById(R.id.tv_dream_name)
        dreamImage = findViewById(R.id.iv_pic)
        recyclerView = findViewById(R.id.rv_lists)
        merge = findViewById(R.id.btn_list_merge)
        progressBar = findViewById(R.id.progress_bar)

        if (dreamId == -1L) {
            finish()
        }

        dreamName.text = dreamNameText

        launch { DreamHeadLoader(this@DreamMergeActivity).load() }
        // A grid with a single column lays the items out as one vertical list.
        val layoutManager = GridLayoutManager(recyclerView.context, 1)
        adapter = DreamMergeAdapter(29, this)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            // The !! throws at once if the divider drawable cannot be loaded.
            setDrawable(ContextCompat.getDrawable(this@DreamMergeActivity, R.drawable.divider_1dp)!!)
        })
        recyclerView.layoutManager = layoutManager

        recyclerView.adapter = adapter

        // The dispatcher gets the same value, 29, that the adapter gets above.
        merge.setOnClickListener(ClickDispatcher(29, this))
        // The dreams are loaded only after the adapter and layout manager are attached.
        launch { MergeDreamsCoroutine(this@DreamMergeActivity).loadDreams() }
    }

    /**
     * Only the home button is handled here, and all other items go to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
