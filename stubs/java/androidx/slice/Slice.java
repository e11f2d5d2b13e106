/*
 * Stand-in for androidx.slice (not served by the registry): a slice is the content that a
 * SliceProvider binds for a URI, here a plain list of rows (title and primary action).
 */
package androidx.slice;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Slice {
    private final Uri uri;
    private final List<Object> items;

    public Slice(Uri uri, List<?> items) {
        this.uri = uri;
        this.items = new ArrayList<>(items);
    }

    public Uri getUri() {
        return uri;
    }

    public List<Object> getItems() {
        return Collections.unmodifiableList(items);
    }
}
