package nian.so.audio

/**
 * One recorded audio file of a step, read from its images field as
 * fileName||createTime||audioTime||fileSize||[showData].
 */
class AudioFileEntity {
    var fileName: String? = null
    var createTime: String? = null
    var audioTime: String? = null
    var filePath: String? = null
    var fileSize: String? = null
    var showData: ByteArray? = null
}
