package app.dream.ui

import belmetra.BelmeTraFragment4
import android.content.DialogInterface

class DreamDialogClickListener(private val owner: BelmeTraFragment4, private val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(p0: DialogInterface?, p1: Int) {
        when (kind) {
            0 -> owner.apply {
                // Set before the save, so the stored dream is hidden. Kind 3 also deletes its
                // steps.
                dream!!.hide = true
                val disposable = G1.b_2(2, DreamMutationHandler(this, 3))
                    .m(b2.f_2.b)
                    .h(M1.b_2.a())
                    .j({
                        // 隐藏操作成功
                        ArchiveDreamHandler(it)
                    }) {
                        it.printStackTrace()
                    }
                // Registered with the owner so the pending work is tied to it.
                addDisposable(disposable)
            }
            else -> owner.apply {
                val temp = dream!!.apply { lock = true }
                // Seconds, not milliseconds.
                temp.updateTime = System.currentTimeMillis() / 1000
                val disposable = G1.b_2(2, DreamMutationHandler(this, 0))
                    .m(b2.f_2.b)
                    .h(M1.b_2.a())
                    .j({
                    }) {
                        it.printStackTrace()
                    }
                addDisposable(disposable)
            }
        }
    }
}
