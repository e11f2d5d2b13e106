/*
 * Parcelable record for one picked image; every field is final and set once in the constructor.
 * uri is derived there from id and is not written to the parcel. Unparcelling calls the same
 * constructor, so the uri is rebuilt from the id.
 */
package nian.so.matisse.internal.entity;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * One image of the phone's media store: its id (the uri derives from it), MIME type, size in
 * bytes, folder name and file name.
 */
public class Item implements Parcelable {

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            // Order must match writeToParcel: id, mimeType, size, bucketDisplayName, displayName.
            return new Item(source.readLong(), source.readString(), source.readLong(),
                    source.readString(), source.readString());
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    public final long id;
    public final String mimeType;
    public final long size;
    public final String bucketDisplayName;
    public final String displayName;
    public final Uri uri;

    public Item(long id, String mimeType, long size, String bucketDisplayName, String displayName) {
        this.id = id;
        this.mimeType = mimeType;
        this.size = size;
        this.bucketDisplayName = bucketDisplayName;
        this.displayName = displayName;
        this.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeString(bucketDisplayName);
        dest.writeString(displayName);
    }
}
