package nian.so.audio

// 录制音频删除事件
data class AudioRecordedDeleteEvent (
    val audioPath: String
)
