/*
 * Parcelable value for one album. The constructor, CREATOR and writeToParcel all keep the same
 * field order: id, coverId, displayName, count. isAll compares the id with ALBUM_ID_ALL so that
 * the all-images entry gets a fixed name. count is the only mutable field, and it rises by one on
 * each addCount call.
 */
package nian.so.matisse.internal.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One folder (bucket) of the phone's images: its bucket id, the image id that shows as its cover,
 * its name and how many images it holds. The id "-1" stands for all images.
 */
public class Album implements Parcelable {

    public static final String ALBUM_ID_ALL = "-1";

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            // Reads in exactly the order writeToParcel writes. Changing one order without the
            // other would put values into the wrong fields.
            return new Album(source.readString(), source.readLong(), source.readString(), source.readLong());
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    private final String id;
    private final long coverId;
    private final String displayName;
    private long count;

    public Album(String id, long coverId, String displayName, long count) {
        this.id = id;
        this.coverId = coverId;
        this.displayName = displayName;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public long getCoverId() {
        return coverId;
    }

    public long getCount() {
        return count;
    }

    /**
     * Adds exactly one per call; nothing caps or resets the count.
     */
    public void addCount() {
        count++;
    }

    public boolean isAll() {
        // ALBUM_ID_ALL is the receiver of equals, so a null id counts as a normal album instead of
        // throwing.
        return ALBUM_ID_ALL.equals(id);
    }

    public String getDisplayName(Context context) {
        // The all-images entry always shows 全部图片, whatever displayName it was built with. The
        // context parameter is not read.
        return isAll() ? "全部图片" : displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(coverId);
        dest.writeString(displayName);
        dest.writeLong(count);
    }
}
