package app.dream.ui

import nian.so.event.HideDreamEvent

object ArchiveDreamHandler : (Boolean) -> Unit {
    /**
     * The Boolean result is not read. Every call shows the message and posts HideDreamEvent(0).
     */
    override fun invoke(p1: Boolean) {
        y1.e_2.z(0, "记本归档成功")
        F3.e_2.b().e(HideDreamEvent(0))
    }
}
