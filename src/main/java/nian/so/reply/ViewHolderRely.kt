/*
 * Holds one reply row's view and caches its content and time text views, which are looked up once
 * when the holder is constructed.
 */
package nian.so.reply

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import sa.nian.so.R

class ViewHolderRely internal constructor(val mView: View) : RecyclerView.ViewHolder(mView) {

    val content: AppCompatTextView = mView.findViewById(R.id.content)
    val time: AppCompatTextView = mView.findViewById(R.id.time)
}
