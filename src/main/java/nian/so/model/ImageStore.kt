/*
 * Builds the image lists the app shows from the device MediaStore. queryNianImagesWithType reads
 * images in the "nian" bucket and works out a type code for each from its name. It also reads a
 * millisecond timestamp from the name and looks up the owning step or dream through NianStore. An
 * image with no owner is recoded to a second code, which ImageTypeStore labels as unused. The
 * result is filtered by StorageImageCheckState, sorted newest first and gets a header row before
 * each month. queryPhoneAlbums and queryPhoneImagesWithAlbum serve a general picker: folders with
 * counts, then the images of one folder.
 */
package nian.so.model

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import com.google.gson.reflect.TypeToken
import nian.so.App
import nian.so.helper.GsonHelper
import nian.so.matisse.internal.entity.Album
import nian.so.helper.getCustomContentDayBg
import nian.so.helper.getCustomContentNightBg
import nian.so.helper.getImageType
import nian.so.helper.timeToLocalDateTime1000
import org.threeten.bp.YearMonth

class ImageStore {

    /**
     * Maps a type code to the StorageImageCheckState flag that decides whether images with that
     * code are kept. Codes not listed, such as 7, 14 and 23, fall into the same isCheckUnKnow flag
     * as the explicit 12, 13, 15, 24, 25 group.
     */
    private fun filterTypeOf(typeOf: Int) : Boolean{
        return when (typeOf) {
            1, 8, 9, 18, 19 -> {
                StorageImageCheckState.INSTANCE.isCheckStep
            }
            2, 3, 6, 20, 21, 22-> {
                StorageImageCheckState.INSTANCE.isCheckDream
            }
            4,5,10, 11 -> {
                StorageImageCheckState.INSTANCE.isCheckCard
            }
            12,13, 15, 24,25 -> {
                StorageImageCheckState.INSTANCE.isCheckUnKnow
            }
            else -> {
                StorageImageCheckState.INSTANCE.isCheckUnKnow
            }
        }
    }
    /**
     * Packs a YearMonth into a numeric id for month header rows: year 2020 and month 11 give 2020
     * * 1000 + 11 = 2020011.
     */
    private fun getIdfromYearMonth(yearMonth: YearMonth): Long {
        return yearMonth.year.toLong() * 1000L + yearMonth.monthValue
    }

    /**
     * Reads a millisecond timestamp from a file name. It strips the type prefix and the .png/.webp
     * suffix, keeps the text before the first underscore and right-pads it with zeros to 13
     * digits. For example, "step_1600000000_2.png" with type "step" becomes "1600000000_2", then
     * "1600000000", then 1600000000000.
     */
    private fun getTimeFormImageName(name: String, type: String): Long {
        var newName = if (name.contains("share_month_card")) {
            name.replace("share_month_card", "").replace(".png", "").replace(".webp", "")
        } else if (type == "card_") {
            name.replace("card_", "").replace(".png", "").replace(".webp", "")
        } else if (type == "countdown_") {
            name.replace("countdown_", "").replace(".png", "").replace(".webp", "")
        }  else{
            name.replace("${type}_", "").replace(".png", "").replace(".webp", "")
        }
        val i = newName.indexOf("_")
        if (i > 0) {
            newName = newName.substring(0, i)
        }
        // 不足13位的时间戳在末尾补0
        var len = 13 - newName.length
        // Names longer than 13 digits keep their length and are not truncated.
        if (len < 0) len = 0
        val t = "0".repeat(len)
        newName += t
        // A remainder that is not numeric falls back to the current time, so that image sorts as
        // the newest.
        return try {
            newName.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            System.currentTimeMillis()
        }
    }

    @SuppressLint("Range")
    private fun queryNianImages(context: Context): List<NianImage> {
        // Matches only rows whose bucket display name is "nian", highest MediaStore id first.
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
            ),
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?",
            arrayOf("nian"),
            MediaStore.Images.Media._ID + " DESC"
        )

        val list = mutableListOf<NianImage>()
        cursor?.use {
            while (it.moveToNext()) {
                val id = it.getLong(it.getColumnIndex(MediaStore.Images.Media._ID))
                val mimeType = it.getString(it.getColumnIndex(MediaStore.Images.Media.MIME_TYPE))
                val size = it.getLong(it.getColumnIndex(MediaStore.Images.Media.SIZE))
                val bucketName =
                    it.getString(it.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                val displayName =
                    it.getString(it.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME))
                val path = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id
                )
                // The bucketName!! rests on the selection above, since every matched row has the
                // bucket name "nian"; rows without a mime type or display name are dropped.
                if (mimeType != null && displayName != null) {
                    list.add(
                        NianImage(
                            id, mimeType, size, bucketName!!, displayName, path
                        )
                    )
                }
            }
        }
        return list
    }

    /**
     * Resolves one image's owner from its type code. When no owner is found, typeOf is rewritten:
     * 6→12, 1/8/20/21→15, 18→24, 19→25, 22→23, 3→14 and 2→13. Other codes pass unchanged. curr is
     * the caller's object, so every change lands in the list being built.
     */
    private fun updateId(
        _curr: NianImage,
        typeOf: Int,
        imgs: HashMap<Long, Step>,
        maps: HashMap<String, Long>
    ) {
        val curr = _curr
        when (typeOf) {
            6 -> {
                val users = NianStore.getInstance().queryUserByImage(curr.name)
                if (users.isEmpty()) {
                    curr.typeOf = 12
                }
            }
            1, 8, 20, 21 -> {
                // A name missing from maps falls back to key -1 for the step lookup.
                val s = maps[curr.name]
                val step = imgs[s ?: -1L]
                if (step != null) {
                    curr.stepId = step.id
                    // A step without a dream leaves dreamId at -1.
                    curr.dreamId = step.dreamId ?: -1
                } else {
                    curr.typeOf = 15
                }
            }
            18 -> {
                val has = getCustomContentDayBg(App.getContext())
                if (!has.contains(curr.name)) {
                    curr.typeOf = 24
                }
            }
            19 -> {
                val has = getCustomContentNightBg(App.getContext())
                if (!has.contains(curr.name)) {
                    curr.typeOf = 25
                }
            }
            22 -> {
                val steps = NianStore.getInstance().queryStepByMDImageContent(curr.name)
                if (steps.isNotEmpty()) {
                    // When several steps or dreams reference the same file, the first one returned
                    // is used.
                    curr.stepId = steps[0].id
                    curr.dreamId = steps[0].dreamId ?: -1
                } else {
                    curr.typeOf = 23
                }
            }
            3 -> {
                val dreams = NianStore.getInstance().queryDreamByBackground(curr.name)
                if (dreams.isNotEmpty()) {
                    curr.dreamId = dreams[0].id
                } else {
                    curr.typeOf = 14
                }
            }
            2 -> {
                val dreams = NianStore.getInstance().queryDreamByImage(curr.name)
                if (dreams.isNotEmpty()) {
                    curr.dreamId = dreams[0].id
                } else {
                    curr.typeOf = 13
                }
            }
        }
    }

    /**
     * 查询图片，没有归属的给他找到时间、归属
     */
    fun queryNianImagesWithType(context: Context, dreamId: Long): List<NianImage> {
        val nianImages = queryNianImages(context)
        val finsk = mutableListOf<NianImage>()
        val maps = hashMapOf<String, Long>()
        val imgs2 = hashMapOf<Long, Step>()
        // Builds two maps from the steps' stored image arrays: file name to step id, and step id
        // to step.
        val imgs = NianStore.getInstance().queryAllImagesStep(dreamId)
        imgs.forEach {
            try {
                // Blank values and the literal string "null" are skipped, and only JSON arrays are
                // parsed. A bad array is caught for its own step, so the remaining steps are still
                // read.
                if (!it.images.isNullOrBlank() && it.images != "null") {
                    if (it.images.startsWith("[")) {
                        val json = it.images
                        if (json != null) {
                            val fromJson: List<String> =
                                GsonHelper.instance.fromJson(
                                    json, object : TypeToken<List<String>>() {}.type
                                )
                            fromJson.forEach { s ->
                                maps[s.replace("file:///storage/emulated/0/nian/", "")] = it.id
                                imgs2[it.id] = it
                            }
                        }
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        nianImages.forEach {
            val typeOf = it.name.getImageType()
            it.typeOf = typeOf
            // A code missing from stepTypes gives an empty type string for name parsing.
            val type = ImageTypeStore.stepTypes[it.typeOf] ?: ""
            it.createTime = getTimeFormImageName(it.name, type)

            // This runs after the timestamp is parsed, so parsing uses the original type code even
            // if updateId then recodes it.
            updateId(it, typeOf, imgs2, maps)

            // createTime is in milliseconds, but this helper takes seconds, as
            // queryPhoneImagesWithAlbum shows by passing DATE_ADDED directly.
            it.localDate = timeToLocalDateTime1000(it.createTime / 1000)
        }
        // With a positive dreamId, only images whose resolved dreamId matches are kept; zero or a
        // negative value keeps all of them.
        val sorted = if (dreamId > 0) {
            val stepImages = nianImages.filter {
                it.dreamId == dreamId
            }
            stepImages.sortedByDescending { (it.createTime) }
        } else {
            nianImages.sortedByDescending { (it.createTime) }
        }
        var lastYm: YearMonth? = null

        // 每个新的年月前插入一条月份标题
        sorted.filter{
            filterTypeOf(it.typeOf)
        }.forEach {
            // localDate is always set in the loop above, so the !! only guards YearMonth.from.
            val ym = YearMonth.from(it.localDate)!!
            val idfromYearMonth = getIdfromYearMonth(ym)
            // The first kept image opens the first month, and the check below then sees the same
            // month and adds no second header.
            if (lastYm == null) {
                lastYm = ym
                // A header is a copy of the image with its id replaced by the packed year-month
                // and yearMonth set; a non-null yearMonth is what marks a row as a header.
                val img = it.copy(id = idfromYearMonth, yearMonth = ym)
                finsk.add(img)
            }
            if (lastYm!!.year != ym.year || lastYm!!.monthValue != ym.monthValue) {
                lastYm = ym
                val img = it.copy(id = idfromYearMonth, yearMonth = ym)
                finsk.add(img)
            }
            finsk.add(it)
        }
        if (finsk.isNotEmpty()) {
            val indexs = mutableListOf<Int>()
            finsk.forEachIndexed { index, nianImage ->
                if (nianImage.yearMonth != null) {
                    indexs.add(index)
                }
            }
            // indexs holds each header position plus the list size as an end marker, so each
            // header's count is the gap to the next marker minus one. Headers at 0 and 4 in a list
            // of 7 give 4-0-1 = 3 and 7-4-1 = 2 images.
            indexs.add(finsk.size)
            // 月份标题的dreamId存放该月图片数量
            finsk.filter {
                it.yearMonth != null
            }.forEachIndexed { index, nianImage ->
                nianImage.dreamId = indexs[index + 1] - indexs[index] - 1L
            }
        }
        return finsk
    }

    /**
     * The phone's image folders, newest cover first, after one album of all images (id "-1").
     */
    @SuppressLint("Range")
    fun queryPhoneAlbums(context: Context): List<Album> {
        // linkedMapOf keeps folders in first-seen order. Because rows arrive newest DATE_ADDED
        // first, each folder is ordered by, and created with the id of, its newest image.
        val albums = linkedMapOf<String, Album>()
        var all: Album? = null
        context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
            ),
            null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC"
        )?.use {
            while (it.moveToNext()) {
                val id = it.getLong(it.getColumnIndex(MediaStore.Images.Media._ID))
                // Rows without a bucket id are skipped and are not counted in the all album
                // either.
                val bucketId = it.getString(it.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)) ?: continue
                val bucketName = it.getString(it.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)) ?: ""
                (all ?: Album(Album.ALBUM_ID_ALL, id, "", 0).also { a -> all = a }).addCount()
                (albums[bucketId] ?: Album(bucketId, id, bucketName, 0).also { a -> albums[bucketId] = a }).addCount()
            }
        }
        // The all album leads the list only if at least one row was counted, so an empty or failed
        // query gives an empty list.
        return listOfNotNull(all) + albums.values
    }

    /**
     * The images of one phone folder (every folder for id "-1"), newest first.
     */
    @SuppressLint("Range")
    fun queryPhoneImagesWithAlbum(context: Context, bucketId: String): List<NianImage> {
        // For ALBUM_ID_ALL the selection is dropped and images from every folder are returned.
        val all = bucketId == Album.ALBUM_ID_ALL
        val list = mutableListOf<NianImage>()
        context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED
            ),
            if (all) null else MediaStore.Images.Media.BUCKET_ID + "=?",
            if (all) null else arrayOf(bucketId),
            MediaStore.Images.Media.DATE_ADDED + " DESC"
        )?.use {
            while (it.moveToNext()) {
                val id = it.getLong(it.getColumnIndex(MediaStore.Images.Media._ID))
                // Rows missing a mime type or display name are skipped.
                val mimeType = it.getString(it.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)) ?: continue
                val displayName = it.getString(it.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)) ?: continue
                val size = it.getLong(it.getColumnIndex(MediaStore.Images.Media.SIZE))
                val bucketName = it.getString(it.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)) ?: ""
                val dateAdded = it.getLong(it.getColumnIndex(MediaStore.Images.Media.DATE_ADDED))
                val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                list.add(NianImage(id, mimeType, size, bucketName, displayName, uri).apply {
                    // DATE_ADDED is in seconds. createTime is stored in milliseconds, like the
                    // name-derived times, while localDate is built from the raw seconds.
                    createTime = dateAdded * 1000
                    dateAdd = dateAdded
                    localDate = timeToLocalDateTime1000(dateAdded)
                })
            }
        }
        return list
    }
}
