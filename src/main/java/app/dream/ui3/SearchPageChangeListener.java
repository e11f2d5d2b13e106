package app.dream.ui3;

import androidx.viewpager.widget.g_2;
import nian.so.view.SearchA;

public final class SearchPageChangeListener implements g_2 {
    public final SearchA activity;
    public SearchPageChangeListener(SearchA activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position, float positionOffset) {

    }

    @Override
    public void b(int position) {

    }

    @Override
    public void c(int position) {
        // Only this callback acts. It forwards the page position to the activity's queryState.
        activity.queryState.b(position);
    }
}
