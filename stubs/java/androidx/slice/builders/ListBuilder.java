/*
 * Stand-in for androidx.slice (not served by the registry): builds a list slice from rows.
 */
package androidx.slice.builders;

import android.content.Context;
import android.net.Uri;

import androidx.slice.Slice;

import java.util.ArrayList;
import java.util.List;

public final class ListBuilder {
    public static final long INFINITY = -1;
    public static final int ICON_IMAGE = 0;
    public static final int SMALL_IMAGE = 1;
    public static final int LARGE_IMAGE = 2;

    private final Uri uri;
    private final long ttl;
    private final List<RowBuilder> rows = new ArrayList<>();

    public ListBuilder(Context context, Uri uri, long ttl) {
        this.uri = uri;
        this.ttl = ttl;
    }

    public ListBuilder addRow(RowBuilder row) {
        rows.add(row);
        return this;
    }

    public long getTtl() {
        return ttl;
    }

    /**
     * This stub leaves the ttl out of the built slice, which holds only the uri and rows, unlike
     * androidx.slice, where ListBuilder records it in the slice.
     */
    public Slice build() {
        return new Slice(uri, rows);
    }

    public static final class RowBuilder {
        private CharSequence title;
        private SliceAction primaryAction;

        public RowBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public RowBuilder setPrimaryAction(SliceAction action) {
            this.primaryAction = action;
            return this;
        }

        public CharSequence getTitle() {
            return title;
        }

        public SliceAction getPrimaryAction() {
            return primaryAction;
        }
    }
}
