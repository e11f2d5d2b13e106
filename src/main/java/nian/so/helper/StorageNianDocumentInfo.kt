/*
 * Pairs a name and a path with the StorageDesc of its sizes.
 */
package nian.so.helper

data class StorageNianDocumentInfo(
    val name: String,
    val path: String,
    val nian: StorageDesc
)
