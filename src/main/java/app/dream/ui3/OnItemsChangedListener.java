package app.dream.ui3;

import java.util.ArrayList;

/**
 * Callback given an updated raw item list and a position.
 */
public interface OnItemsChangedListener {
    void onItemsUpdated(ArrayList items, int position);
}
