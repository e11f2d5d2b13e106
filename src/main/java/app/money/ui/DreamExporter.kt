/*
 * Writes a plain-text export of one dream and its steps to a file in the "nian" folder of external
 * storage. It returns the file name, or an empty string if opening, querying, formatting or
 * writing fails. export opens the writer first and then loads every step of the dream. It builds a
 * header block and one line per step from the money content parsed out of that step, then writes
 * each line with CRLF endings.
 */
package app.money.ui

import nian.so.money.getMoneyContent
import android.os.Environment
import logging.LoggerHolder
import java.io.File
import java.io.FileWriter
import java.math.BigDecimal
import nian.so.helper.TimeStore
import nian.so.helper.dfYYYYMMDDHHMMSSEEE
import nian.so.helper.dfYYYY_MM_DD_HH_MM_SS
import nian.so.helper.showBy
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryAllStepByDreamId

class DreamExporter(val dream: Dream) {

    fun export(): String {

        val fileName: String
        val txtFw: FileWriter
        try {
            val today = TimeStore.formatTime(System.currentTimeMillis() / 1000, dfYYYY_MM_DD_HH_MM_SS)
            val rootPath = Environment.getExternalStorageDirectory().path + File.separator + "nian"
            // Characters not allowed in file names (backslash, slash, colon, asterisk, question
            // mark, quote, angle brackets, pipe) become underscores, so a dream named "a/b" ends
            // the name with "_a_b.txt".
            fileName = "export_${today}_${dream.name.replace(Regex("""[\\/:*?"<>|]"""), "_")}.txt"
            val fullPath = "$rootPath/$fileName"
            // No directory is created here. If the nian folder is missing, the FileWriter
            // constructor throws and export returns an empty string.
            txtFw = FileWriter(fullPath)
        } catch (e: Exception) {
            e.printStackTrace()
            LoggerHolder.logger.error(e.message)
            return ""
        }

        try {
            val steps = NianStore.getInstance().queryAllStepByDreamId(dream.id, true)
            val list: MutableList<String> = mutableListOf()
            list.add("「" + dream.name + "」" + "  ")
            list.add("简介: " + dream.desc + "  ")
            list.add("创建于: " + TimeStore.formatTime(dream.createTime, dfYYYYMMDDHHMMSSEEE) + "  ")
            list.add("***")

            if (steps.isNotEmpty()) {
                for (step: Step in steps) {

                    val stepMoneyContent = step.content.getMoneyContent()

                    // Only type 1 counts as income; every other type value is labelled as expense.
                    var out = if (stepMoneyContent.type == 1) "收入" else "支出"
                    list.add(
                        "创建日期:" + TimeStore.formatTime(
                            step.createAt,
                            dfYYYYMMDDHHMMSSEEE
                        ) +
                                " 记账日期:" + stepMoneyContent.createTime +
                                " 方向:" + out +
                                " 金额:" + BigDecimal(stepMoneyContent.value).showBy() +
                                " 标签:" + stepMoneyContent.tags +
                                " 备注:" + stepMoneyContent.info
                    )

                }
            }

            // Lines are written only after every step has been formatted. A failure while
            // formatting leaves the opened file empty rather than half-written.
            for (message in list) {
                txtFw.write(message + "\r\n")
            }
            txtFw.close()
        } catch (e: Exception) {
            e.printStackTrace()
            LoggerHolder.logger.error(e.message)
            // Closing again on failure releases the file handle, and runCatching swallows any
            // second exception from close.
            runCatching { txtFw.close() }
            return ""
        }
        return fileName
    }

}
