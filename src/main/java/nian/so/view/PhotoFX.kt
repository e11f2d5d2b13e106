/*
 * Shows one photo page with a zoomable image, a caption panel and two action buttons. newInstance
 * packs the uri, name, position and type into arguments. onViewCreated reads them, loads the image
 * through BigImageView and calls initData. initData builds the caption from StorageImageStore; for
 * photos tied to a step or dream it also queries NianStore on the IO dispatcher. Tapping the image
 * flips the companion-level showDetail flag, which every instance shares, and updateDetail
 * reapplies that flag whenever a page becomes visible so each page matches the last toggle.
 */
package nian.so.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.ButterKnife

import com.github.piasy.biv.view.BigImageView
import com.github.piasy.biv.view.GlideImageViewFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.helper.fullScreen
import nian.so.helper.isGif
import nian.so.helper.toSystemPic
import nian.so.helper.toToolCenter
import nian.so.helper.useSSIV
import nian.so.model.ImageTypeStore
import nian.so.model.NianImage
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.model.queryStepById
import nian.so.money.getMoneyContent

import sa.nian.so.R

class PhotoFX : BaseDefaultFragment() {

    private var contentView: TextView? = null

    private var bottomContent: View? = null

    private var systemClick: View? = null

    private var colorClick: View? = null

    /**
     * Index passed to StorageImageStore.queryOnlyImage, and the zero-based basis of the "n/total"
     * counter.
     */
    private var postion = 0
    /**
     * Stays -1 until the arguments are read; getTypeName turns it into the label shown in the
     * caption.
     */
    private var typeOf = -1
    private var name: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.photofx, container, false)
        ButterKnife.bind(this, v)
        return v
    }

    private fun getTypeName(): String {
        return ImageTypeStore.queryTypeOfName(typeOf)
    }

    /**
     * With detail on, the bottom panel is shown and fullScreen gets false; with detail off, the
     * panel is removed from layout and fullScreen gets true.
     */
    private fun updateDetail() {
        if (showDetail) {
            bottomContent?.visibility = View.VISIBLE
        } else {
            bottomContent?.visibility = View.GONE
        }
        activity?.fullScreen(!showDetail)
    }

    /**
     * Reapplies the shared flag when this page reappears, since another page may have flipped it
     * in the meantime.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updateDetail() 
        }
    }

    /**
     * Same resync as onHiddenChanged, for the pager path where a page becomes the one the user
     * sees.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            updateDetail() 
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val zoomImage = view.findViewById<BigImageView>(R.id.zoomImage)
        contentView = view.findViewById(R.id.content)
        bottomContent = view.findViewById(R.id.bottomContent)
        systemClick = view.findViewById(R.id.systemClick)
        colorClick = view.findViewById(R.id.colorClick)

        // requireArguments throws if the fragment was not built through newInstance; a missing
        // position or type reads as 0.
        val uri = requireArguments().getParcelable<Uri>(KEY_URL) as Uri
        name = requireArguments().getString(KEY_NAME) ?: ""
        postion = requireArguments().getInt(KEY_POSITION)
        typeOf = requireArguments().getInt(KEY_TYPE_OF)
        updateDetail()
        
        zoomImage.visibility = View.VISIBLE
        zoomImage.setOnClickListener {
            showDetail = !showDetail
            updateDetail()
        }
         
        systemClick?.setOnClickListener { activity?.toSystemPic(uri) }
        colorClick?.setOnClickListener { activity?.toToolCenter("colorPalette", photoPath = uri.toString()) }
        
        initData(postion)
        zoomImage.setImageViewFactory(GlideImageViewFactory())
        zoomImage.showImage(uri)
        zoomImage.useSSIV(name.isGif())
    }

    override fun onDestroy() {
        super.onDestroy()
        contentView = null
    }

    /**
     * Caption branches are tried in order. A step plus a dream shows the step, with money steps as
     * a labelled list. A dream alone shows the dream name. Otherwise an image whose type label is
     * "未知" shows its bucket path, and any other image shows its type label. An image with a step
     * but no dream falls to these last two cases. If the image lookup throws, the caption is never
     * set.
     */
    private fun initData(position: Int) {
        val image: NianImage
        try {
            image = StorageImageStore.queryOnlyImage(position)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        val indexPosition = getIndexPosition()
        when {
            image.stepId != -1L && image.dreamId != -1L -> {
                launch {
                    // The step is read off the main thread, and the caption is written after
                    // withContext returns.
                    val step = withContext(Dispatchers.IO) {
                        NianStore.getInstance().queryStepById(image.stepId)!!
                    }
                    // 401 marks a money step
                    if (step.type == 401) {
                        val moneyContent = step.getMoneyContent()
                        contentView?.text = buildString {
                            // Type 0 gets the expense label (支出); every other type gets the income
                            // label (收入).
                            if (moneyContent.type == 0) {
                                append("支出: ${moneyContent.value}")
                                append('\n')
                            } else {
                                append("收入: ${moneyContent.value}")
                                append('\n')
                            }
                            if (moneyContent.tags.isNotEmpty()) {
                                // Only the first comma is removed, so ",a,b" becomes "a,b".
                                append("标签: ${moneyContent.tags.replaceFirst(",", "")}")
                                append('\n')
                            }
                            if (moneyContent.info.isNotEmpty()) {
                                append("备注: ${moneyContent.info}")
                                append('\n')
                            }
                            append("时间: ${moneyContent.createTime}")
                            append('\n')
                            append("$indexPosition ${getTypeName()} \n$name")
                        }
                    } else {
                        contentView?.text = indexPosition + " " + getTypeName() + " " + step.content + " \n" + name
                    }
                }
            }
            image.stepId == -1L && image.dreamId != -1L -> {
                launch {
                    val dream = withContext(Dispatchers.IO) {
                        NianStore.getInstance().queryDreamById(image.dreamId)
                    }
                    contentView?.text = indexPosition + " " + getTypeName() + " " + dream?.name + "\n" + name
                }
            }
            getTypeName() == "未知" -> {
                contentView?.text = indexPosition + "  " + "\n" + image.bucketName + "/" + name
            }
            else -> {
                contentView?.text = indexPosition + "  " + getTypeName() + " \n" + name
            }
        }
    }

    /**
     * Turns the zero-based position into a one-based counter: position 0 with 12 stored images
     * gives "1/12".
     */
    private fun getIndexPosition(): String {
        return (postion + 1).toString() + "/" + StorageImageStore.queryOnlyImageSize()
    }

    companion object {
        private const val KEY_URL = "url"
        private const val KEY_NAME = "name"
        private const val KEY_POSITION = "position"
        private const val KEY_TYPE_OF = "typeOf"

        /**
         * Lives in the companion object, so one value is shared by every PhotoFX page; it starts
         * with detail shown.
         */
        var showDetail = true

        /**
         * The position is stored as given and later drives both the store lookup and the counter.
         */
        fun newInstance(url: Uri, name: String, position: Int, typeOf: Int): PhotoFX {
            return PhotoFX().apply {
                arguments = Bundle().also {
                    it.putParcelable(KEY_URL, url)
                    it.putInt(KEY_POSITION, position)
                    it.putInt(KEY_TYPE_OF, typeOf)
                    it.putString(KEY_NAME, name)
                }
            }
        }
    }
}
