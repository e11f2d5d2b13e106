/*
 * Looks up the content and time views once, when the holder is created, so each bind reuses them;
 * the inflated layout must contain both ids.
 */
package nian.so.stepdetail

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class ViewHolderRely(val mView: View) : RecyclerView.ViewHolder(mView) {
    val content: AppCompatTextView = mView.findViewById(R.id.content)
    val time: AppCompatTextView = mView.findViewById(R.id.time)
}
