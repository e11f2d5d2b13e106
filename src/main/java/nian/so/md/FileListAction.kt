/*
 * EventBus payload: type selects the action, file is optional.
 */
package nian.so.md

import java.io.File

data class FileListAction(
    val type: Int,
    val file: File? = null
)
