/*
 * Pairs an audio file with its Step and Dream, plus a selection flag.
 */
package nian.so.audio

import nian.so.model.Dream
import nian.so.model.Step

data class AudioListItem(
        val file: AudioFileEntity,
        val step: Step,
        val dream: Dream,
        var selected: Boolean
)
