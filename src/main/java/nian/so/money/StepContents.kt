package nian.so.money

import nian.so.clock.StepClockContent
import nian.so.game.GameHistory
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.updateStep

// Readers of the JSON content that money, clock, tag and game steps store.

/**
 * Blank or malformed content gives an empty StepMoneyContent.
 */
fun String?.getMoneyContent(): StepMoneyContent {
    if (this.isNullOrBlank()) return StepMoneyContent()
    return try {
        GsonHelper.instance.fromJson(this, StepMoneyContent::class.java) ?: StepMoneyContent()
    } catch (e: Exception) {
        e.printStackTrace()
        StepMoneyContent()
    }
}

fun Step.getMoneyContent(): StepMoneyContent = content.getMoneyContent()

@JvmName("getMoneyContentOf") fun getMoneyContent(step: Step): StepMoneyContent = step.content.getMoneyContent()

/**
 * Blank or malformed content gives null.
 */
fun String?.getClockContent(): StepClockContent? {
    if (this.isNullOrBlank()) return null
    return try {
        GsonHelper.instance.fromJson(this, StepClockContent::class.java)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

@JvmName("getClockContentOf") fun getClockContent(content: String?): StepClockContent? = content.getClockContent()

fun String.getStepTagShow(): TagShow = GsonHelper.instance.fromJson(this, TagShow::class.java)

@JvmName("getStepTagShowOf") fun getStepTagShow(content: String): TagShow = content.getStepTagShow()

/**
 * Blank or malformed content gives a GameHistory with its defaults (gameId -1).
 */
fun getGameHistoryContent(content: String?): GameHistory {
    if (content.isNullOrBlank()) return GameHistory()
    return try {
        GsonHelper.instance.fromJson(content, GameHistory::class.java) ?: GameHistory()
    } catch (e: Exception) {
        e.printStackTrace()
        GameHistory()
    }
}

/**
 * Malformed content throws, as for the other tag readers.
 */
fun Step.getMoneyTag(): MoneyTag = GsonHelper.instance.fromJson(content, MoneyTag::class.java)

/**
 * Writes [icon] and [value] into this money tag step (type 402) and saves it.
 */
fun Step.updateMoneyTag(icon: String, value: String) {
    val tag = getMoneyTag()
    tag.icon = icon
    tag.value = value
    content = GsonHelper.instance.toJson(tag)
    NianStore.getInstance().updateStep(this)
}
