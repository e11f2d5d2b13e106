/*
 * Replaces import.txt in saveDir with sampleText, deleting any old file first.
 */
package app.dream.ui2

import java.io.File
import nian.so.helper.saveDir

fun ImportFragment2.writeImportFileCoroutine() {
    val file = File("$saveDir/import.txt")

    if (file.exists()) file.delete()

    file.createNewFile()

    file.writeText(sampleText)
}
