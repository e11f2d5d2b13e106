/*
 * Shows a three-column grid of images, either the app's own images or, when opened with allPhone,
 * the phone's images filtered by an album chosen in a bottom spinner. loadData queries on the IO
 * dispatcher and puts the result in the shared StorageImageStore, which the grid adapter reads and
 * which onDestroy clears. A StorageImageMultiDeleteEvent switches on multi-delete mode.
 * onImageCheck then toggles selections, and the delete button confirms the choice and deletes the
 * images on the IO dispatcher, after which the grid is reloaded. The activity is registered on
 * EventBus from onCreate until onDestroy, so filter and update events also trigger reloads.
 */
package nian.so.view

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.ThemedSpinnerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.App
import nian.so.base.gone
import nian.so.base.visible
import nian.so.helper.initAppBar
import nian.so.helper.loadImage
import nian.so.helper.notifyImageDelete
import nian.so.helper.setStatusBarColor
import nian.so.helper.toImageViewPage2
import nian.so.event.StorageImageMultiDeleteEvent
import nian.so.matisse.internal.entity.Album
import nian.so.matisse.internal.entity.Item
import nian.so.model.ImageStore
import nian.so.model.NianImage
import nian.so.model.StorageImageCheckState
import nian.so.helper.useAccent
import nian.so.helper.colorButtons
import nian.so.setting.StorageImageFilterUpdateEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import sa.nian.so.R

private const val TYPE_DATE = 1
private const val TYPE_IMAGE = 2

/**
 * Column count of the grid. The layout manager below uses the literal 3 both as its span count and
 * as the span of full-width rows.
 */
const val spanCount = 3

class StorageImageActivity : BaseDefaultActivity(), ImageClickListener {
    companion object{
        fun newIntent(activity: Activity, allPhone: Boolean = false): Intent {
            val intent = Intent(activity, StorageImageActivity::class.java)
            intent.putExtra(KEY_ALL_PHONE, allPhone)
            return intent
        }

        const val KEY_ALL_PHONE = "allPhone"
    }

    lateinit var recyclerView: RecyclerView
    lateinit var pb: ProgressBar
    lateinit var nullMessage: View
    private lateinit var imageStore: ImageStore

    /**
     * Read once from the intent extra. It chooses the data source, the title, the bottom spinner
     * and whether the filter menu appears.
     */
    private var allPhone: Boolean = false
    private var job: Job? = null

    private lateinit var fabDelete: View
    /**
     * True while deleteImages runs. It makes onBackPressed refuse to leave.
     */
    private var deleting = false
    private var bottomLayout: View? = null
    private val bottomSpinner: AppCompatSpinner by lazy {
        findViewById(R.id.bottomSpinner)
    }

    private var spinnerAdapter: SpinnerAdapter? = null
    private val albums: MutableList<Album> = mutableListOf()
    /**
     * Album bucket used for phone queries. Starts at "-1" and changes only when the spinner picks
     * an album with a different id.
     */
    private var bucketId = "-1"

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The filter menu exists only in app-image mode.
        if (!allPhone) {
            menuInflater.inflate(R.menu.storage_image, menu)
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the load job stops a pending load from writing into the store after it has
        // been cleared below.
        job?.cancel()
        StorageImageStore.clear()
        StorageImageCheckState.INSTANCE.reset()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_storage_image)
        setStatusBarColor()

        EventBus.getDefault().register(this)

        allPhone = intent.getBooleanExtra(KEY_ALL_PHONE, false)

        initAppBar(if (allPhone) "手机图库" else "应用图库")

        recyclerView = findViewById(R.id.recyclerView)
        pb = findViewById(R.id.stepImagePb)
        pb.useAccent()

        nullMessage = findViewById(R.id.nullMessage)
        bottomLayout = findViewById(R.id.bottomLayout)

        fabDelete = findViewById<View>(R.id.fab_delete)

        imageStore = ImageStore()

        val activity = this
        val gridLayoutManager = GridLayoutManager(recyclerView.context, 3)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
            override fun getSpanSize(position: Int): Int {
                // Positions past the store's size fall back to a single cell instead of asking the
                // adapter.
                if(position >= StorageImageStore.getData().size) return 1
                val adapter = recyclerView.adapter as ImageRecyclerViewAdapter
                // View type 1, the value of TYPE_DATE in this file, spans the whole row of 3
                // columns. Every other type takes one cell.
                return when (adapter.getItemViewType(position)) {
                    1 -> {
                        3
                    }
                    else -> {
                        1
                    }
                }
            }
        }
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = ImageRecyclerViewAdapter(activity, StorageImageStore.getData(), allPhone, this)

        if(allPhone){
            bottomLayout?.visibility = View.VISIBLE
            spinnerAdapter = SpinnerAdapter(activity)
            bottomSpinner.adapter = spinnerAdapter
            bottomSpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                    // Comparing ids skips a reload when the spinner reports the album that is
                    // already loaded.
                    if(bucketId != albums[position].id){
                        bucketId = albums[position].id
                        loadData()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) { }
            }
        }

        fabDelete.setOnClickListener {
            deleteMultiImageDialog()
        }

        loadData()
    }

    /**
     * Runs after each load: the empty message shows only when the store is empty, and both
     * adapters are refreshed from the new data.
     */
    private fun initData(){
        if(StorageImageStore.getData().isEmpty()){
            nullMessage.visibility = View.VISIBLE
        }else{
            nullMessage.visibility = View.GONE
        }
        pb.visibility = View.GONE
        recyclerView.adapter?.notifyDataSetChanged()
        spinnerAdapter?.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            R.id.menu_filter -> {
                filter()
                true
            }
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun loadData() {
        // Starting a load cancels the previous one, so only the most recent load is kept in job.
        job?.cancel()
        job = launch {
            pb.visibility = View.VISIBLE
            val data = withContext(Dispatchers.IO) {
                if (allPhone) {
                    val albums = imageStore.queryPhoneAlbums(this@StorageImageActivity)
                    // The album list is shared with the spinner adapter, so it is replaced and
                    // refreshed on the main thread before the images of bucketId are queried.
                    withContext(Dispatchers.Main) {
                        this@StorageImageActivity.albums.clear()
                        this@StorageImageActivity.albums.addAll(albums)
                        spinnerAdapter?.notifyDataSetChanged()
                    }
                    imageStore.queryPhoneImagesWithAlbum(this@StorageImageActivity, bucketId)
                } else {
                    // App mode always queries with -1L; bucketId is not used here.
                    imageStore.queryNianImagesWithType(this@StorageImageActivity, -1L)
                }
            }
            // If the activity is closing or this job was cancelled by a newer load, the result is
            // dropped and the store keeps the newer data.
            if (isFinishing || isDestroyed || !isActive) return@launch
            StorageImageStore.updateData(data)
            initData()
        }
    }

    private fun filter() {
        StorageImageFilterDialog.instance(this)
    }

    @Subscribe
    fun onEvent(event: StorageImageFilterUpdateEvent){
        loadData()
    }

    @Subscribe
    fun onEvent(event: StorageImageUpdateEvent) {
        loadData()
    }

    @Subscribe
    fun onEvent(event: StorageImageMultiDeleteEvent){
        // Only the first event enters multi-delete mode and preselects the image whose uri
        // matches. Later events are ignored until the mode is left.
        if(!StorageImageStore.multiDeleteState){
            StorageImageStore.multiDeleteState = true
            fabDelete.visible()
            StorageImageStore.getData().forEach {
                if(event.uri == it.uri){
                    it.selected = true
                }
            }
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun onTypeOfClick(image: NianImage) {
        when (image.typeOf) {
            2 -> {
            }
        }
    }

    private fun deleteMultiImageDialog(){
        // Selected images are deduplicated by uri, so the count in the dialog and the delete list
        // hold each image once.
        val checkedImages = StorageImageStore.getData().filter { it.selected }
            .distinctBy { it.uri }
        // Confirming with nothing selected leaves multi-delete mode, redraws the grid and hides
        // the delete button.
        if (checkedImages.isEmpty()) {
            StorageImageStore.multiDeleteState = false
            recyclerView.adapter?.notifyDataSetChanged()
            fabDelete.gone()
            return
        }
        val builder = AlertDialog.Builder(this, R.style.NianDialogStyle)
            .setTitle("确认删除这 ${checkedImages.size} 张图片吗？")
            .setPositiveButton("删除"){ _, _ ->
                deleteImages(checkedImages)
            }
            .setNegativeButton("取消", null)

        builder.create().colorButtons().show()
    }

    private fun deleteImages(list: List<NianImage>){
        launch {
            deleting = true
            pb.visible()
            var failed = 0
            withContext(Dispatchers.IO) {
                list.forEach {
                    // Each image is tried on its own, so one failure is counted and the rest are
                    // still deleted.
                    try {
                        this@StorageImageActivity.notifyImageDelete(it.uri, false)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        failed++
                    }
                }
            }
            deleting = false
            // For example, if 2 of 5 deletions throw, the toast reports 2 and multi-delete mode
            // stays on with the button visible. Either way the grid is reloaded.
            if (failed > 0) {
                App.toast("$failed 张图片删除失败")
            } else {
                App.toast("删除成功")
                StorageImageStore.multiDeleteState = false
                fabDelete.gone()
            }
            loadData()
        }
    }

    override fun onBackPressed() {
        if(deleting) {
            App.toast("删除中，稍等...")
        }else{
            super.onBackPressed()
        }
    }

    override fun onImageClick(image: NianImage) {
        this@StorageImageActivity.toImageViewPage2(image.name)
    }

    override fun onImageCheck(image: NianImage) {
        // Outside multi-delete mode a check does nothing. Inside it, every entry with the same uri
        // flips together, so duplicates stay in step.
        if(StorageImageStore.multiDeleteState) {
            StorageImageStore.getData().forEach {
                if(image.uri == it.uri){
                    it.selected = !it.selected
                }
            }
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun onImageLongClick(image: NianImage) {
        // The image's fields are copied into an Item for the info dialog.
        ImageInfoDialog.instance(this, null, Item(
            image.id,
            image.type,
            image.size,
            image.bucketName,
            image.name))
    }

    /**
     * 相册 Spinner
     */
    inner class SpinnerAdapter(val context: Activity) : BaseAdapter(), ThemedSpinnerAdapter {
        /**
         * Supplies the inflater and the theme for the rows. It is set in init and changed through
         * setDropDownViewTheme.
         */
        private val mDropDownHelper: ThemedSpinnerAdapter.Helper
        /**
         * True below API 29. Only then is the album's image count shown next to its name.
         */
        private val before10 = Build.VERSION.SDK_INT < 29

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            // Returns null for a negative position or when no albums are loaded. Otherwise each
            // call inflates a new row.
            if (position < 0 || albums.count() <= 0) {
                return null
            }
            val dropDownView = mDropDownHelper.dropDownViewInflater
                .inflate(R.layout.list_item_spinner_phone_image, parent, false)

            val imageView = dropDownView.findViewById<ImageView>(R.id.image)
            val title = dropDownView.findViewById<TextView>(R.id.title)
            val sub = dropDownView.findViewById<TextView>(R.id.sub)

            val item = getItem(position)
            title.text = item.getDisplayName(context)
            if (before10) {
                sub.text = "(${item.count})"
            } else {
                sub.text = ""
            }
            val coverId = item.coverId
            // The album's cover id is appended to the external images content uri to load its
            // thumbnail.
            val coverUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, coverId)
            loadImage(imageView, coverUri)
            return dropDownView
        }

        override fun getCount() = albums.count()

        override fun getItem(position: Int) = albums[position]

        override fun getItemId(position: Int) = getItem(position).id.toLong()

        override fun setDropDownViewTheme(theme: Resources.Theme?) {
            mDropDownHelper.dropDownViewTheme = theme
        }

        override fun getDropDownViewTheme(): Resources.Theme? = mDropDownHelper.dropDownViewTheme

        init {
            mDropDownHelper = ThemedSpinnerAdapter.Helper(context)
        }
    }
}
