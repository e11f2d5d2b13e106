/*
 * Parses stored step content strings into typed items, either by splitting on the literal "||"
 * delimiter (audio, video) or by Gson decoding through the shared GsonHelper instance, and tracks
 * beta status in the global config. The delimited parsers fall back to a blank default item when
 * the field count is not exactly five. The JvmName functions give Java callers plain static entry
 * points over the extension functions.
 */
package nian.so.helper

import nian.so.App
import nian.so.audio.AudioFileEntity
import nian.so.chattext.ChatTextItem
import nian.so.color.StepColorItem
import nian.so.link.StepLinkItem
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig
import nian.so.model.StepCountDownContent
import nian.so.reviews.ReviewsCardContent
import nian.so.tools.PriceContent
import nian.so.view.VideoItem

/**
 * Version codes that count toward beta status when the running app reports one of them.
 */
val betaConst = arrayListOf(
    281, 282, 287, 288, 289, 291, 294, 295, 297,
    298, 299, 300, 301, 302, 303, 304, 306, 307,
    308, 311, 312, 313, 314, 316, 317, 318, 322, 323,
    324, 325, 326, 327, 328, 329, 330, 331, 332,
    333, 334, 335, 336, 337, 342, 343, 344, 349,
    350, 351, 352, 354, 355, 362, 363, 364, 365,
    366, 367, 368, 369, 370, 371, 375, 376, 377,
    378, 379, 380, 382, 389, 391, 393, 394, 397,
    398, 399, 400, 401, 402, 403, 404, 405, 408, 409,
    410, 411, 412, 415, 416, 417, 418, 419,
    420, 421, 424, 428, 429, 430, 431, 432, 433, 434,
    436, 437, 438, 440, 441, 444, 445, 446, 447, 501, 502, 508, 518, 519, 523, 524
)

/**
 * Saves the current version code to the persisted beta list if it appears in betaConst and is not
 * yet stored, then reports beta once the list holds ten or more codes; e.g. nine stored codes plus
 * a newly added one gives ten and true.
 */
fun checkBetaUser(): Boolean {
    val betaUser = App.instance.run {
        val config = queryGlobalConfig(NianStore.getInstance())
        val versionCode = getApp().getVersionCode()
        val betas = config.betas.toMutableList()
        if (betaConst.contains(versionCode) && !betas.contains(versionCode)) {
            betas.add(versionCode)
            config.betas = betas
            updateConfig(NianStore.getInstance(), config)
        }
        betas.size >= 10
    }
    return betaUser
}

/**
 * fileName||createTime||audioTime||fileSize||[showData]
 */
fun String.getAudioFrom(): AudioFileEntity {
    val temp = split("||")
    if (temp.size > 4 && temp[4].contains("[") && temp[4].contains("]")) {
        val str = temp[4].replace("[", "").replace("]", "")
        val audioData = str.split(",")
    }
    val entity: AudioFileEntity
    // Exactly five parts are required; "a.m4a||t||12||300" splits into four and yields an
    // all-empty entity. filePath reuses the file name and showData is always null.
    if (temp.size == 5) {
        entity = AudioFileEntity()
        entity.fileName = temp[0]
        entity.createTime = temp[1]
        entity.audioTime = temp[2]
        entity.filePath = temp[0]
        entity.fileSize = temp[3]
        entity.showData = null
    } else {
        entity = AudioFileEntity()
        entity.fileName = ""
        entity.createTime = ""
        entity.audioTime = ""
        entity.filePath = ""
        entity.fileSize = ""
        entity.showData = null
    }
    return entity
}

fun String.getChatTextItem(): ChatTextItem {
    // Gson throws on malformed JSON, and these decoders do not catch it.
    return GsonHelper.instance.fromJson(this, ChatTextItem::class.java)
}

fun String.getColorItem(): StepColorItem {
    return GsonHelper.instance.fromJson(this, StepColorItem::class.java)
}


fun String.getCountDownItem(): StepCountDownContent {
    return GsonHelper.instance.fromJson(this, StepCountDownContent::class.java)
}

fun String.getLinkItem(): StepLinkItem {
    return GsonHelper.instance.fromJson(this, StepLinkItem::class.java)
}


fun String.getPriceItem(): PriceContent {
    return GsonHelper.instance.fromJson(this, PriceContent::class.java)
}

fun String.getReviewsCardItem(): ReviewsCardContent {
    return GsonHelper.instance.fromJson(this, ReviewsCardContent::class.java)
}

/**
 * 01.mp4||00:00||1280||944||142050820
 */
fun String.getVideoFrom(): VideoItem {
    val temp = split("||")
    val item: VideoItem
    if (temp.size == 5) {
        // The sample above becomes VideoItem("00:00", "01.mp4", 1280, 944, "142050820"); a
        // non-numeric third or fourth part throws NumberFormatException rather than falling back.
        item = VideoItem(temp[1], temp[0],temp[2].toInt(), temp[3].toInt(), temp[4])
    } else {
        item = VideoItem("", "", 0,0, "0")
    }
    return item
}

@JvmName("getAudioFromValue") fun getAudioFrom(value: String): AudioFileEntity = value.getAudioFrom()

@JvmName("getLinkItemFromValue") fun getLinkItem(value: String): StepLinkItem = value.getLinkItem()

@JvmName("getVideoFromValue") fun getVideoFrom(value: String): VideoItem = value.getVideoFrom()
