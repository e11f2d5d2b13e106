/*
 * Holds a row view's title text and the two thin views beside it, looked up once when the holder
 * is built so that binding can reuse them.
 */
package app.money.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nian.so.R;

public final class DetailHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final View leftView;
    public final View rightView;

    public DetailHolder(View view) {
        super(view);
        this.titleView = view.findViewById(R.id.step_title);
        this.leftView = view.findViewById(R.id.left_thin);
        this.rightView = view.findViewById(R.id.right_thin);
    }
}
