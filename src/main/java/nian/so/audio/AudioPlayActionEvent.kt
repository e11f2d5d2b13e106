package nian.so.audio

// 音频播放控制事件
data class AudioPlayActionEvent (
        val action: String
)
