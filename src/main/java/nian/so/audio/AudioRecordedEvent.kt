package nian.so.audio

// 录制音频完成事件
data class AudioRecordedEvent (
        val audioPath: String,
        val recordingTime: Long,
        val createTime: String,
        val fileSize: String,
        val showData: ByteArray?
)
