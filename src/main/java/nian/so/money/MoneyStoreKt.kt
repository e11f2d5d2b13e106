/*
 * Decodes Step content strings from JSON through the shared Gson instance and defines the money
 * type codes. The decoders handle failure differently: money content falls back to an empty
 * StepMoneyContent, and clock content falls back to null. Game history only handles blank input,
 * and the tag decoders handle nothing, so malformed JSON throws from them.
 */
@file:JvmName("MoneyStoreKt")

package nian.so.money

import nian.so.clock.StepClockContent
import nian.so.game.GameHistory
import nian.so.helper.GsonHelper
import nian.so.model.Step

const val STEP_MONEY_CONTENT_MTYPE_RMB = 0

/**
 * Codes stored in StepMoneyContent.type are 1 for income and 0 for spending; the adapter uses them
 * to choose the amount's sign.
 */
const val STEP_MONEY_CONTENT_TYPE_IN = 1
const val STEP_MONEY_CONTENT_TYPE_OUT = 0

val Step.moneyContent: StepMoneyContent
    get() = this.content.moneyContent

val String.moneyContent: StepMoneyContent
    get() =
        if (this.isBlank()) {
            StepMoneyContent()
        } else {
            try {
                GsonHelper.instance.fromJson(this, StepMoneyContent::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                StepMoneyContent()
            }
        }

val String.gameHistoryContent: GameHistory
    get() =
        if (this.isBlank()) {
            GameHistory()
        } else
            GsonHelper.instance.fromJson(this, GameHistory::class.java)

val String.clockContent: StepClockContent?
    get() =
        if (this.isBlank()) {
            null
        } else {
            try {
                GsonHelper.instance.fromJson(this, StepClockContent::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

val Step.moneyTag: MoneyTag
    get() = this.content.moneyTag

val String.moneyTag: MoneyTag
    get() = GsonHelper.instance.fromJson(this, MoneyTag::class.java)

val String.stepTagShow: TagShow
    get() = GsonHelper.instance.fromJson(this, TagShow::class.java)
