/*
 * Carries one gallery entry as four strings and writes them to a Parcel and reads them back. The
 * write order in writeToParcel and the read order in the Parcel constructor must match field for
 * field, and the static CREATOR is how the platform rebuilds entries, and arrays of them, on the
 * receiving side.
 */
package com.lanrelin.liveon.propertystreet.Dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One gallery entry: a category (itemId, itemName, image) or a photo (url). Parcelable so the
 * whole photo list can travel to the detail screen in an intent.
 */
public class PhotoGalleryDAO implements Parcelable {

    private String url;
    private String itemId;
    private String itemName;
    private String image;

    /**
     * Used when an entry is built field by field through the setters; every field starts null.
     */
    public PhotoGalleryDAO() {
    }

    /**
     * Reads url, itemId, itemName and image in the order writeToParcel writes them; reordering
     * either side alone would put each value into the wrong field.
     */
    protected PhotoGalleryDAO(Parcel in) {
        url = in.readString();
        itemId = in.readString();
        itemName = in.readString();
        image = in.readString();
    }

    /**
     * Parcelable requires this public static field; without it an entry cannot be read back out of
     * an intent.
     */
    public static final Creator<PhotoGalleryDAO> CREATOR = new Creator<PhotoGalleryDAO>() {
        @Override
        public PhotoGalleryDAO createFromParcel(Parcel in) {
            return new PhotoGalleryDAO(in);
        }

        @Override
        public PhotoGalleryDAO[] newArray(int size) {
            return new PhotoGalleryDAO[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the entry carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so entries with unset fields still parcel and come back
        // as null.
        dest.writeString(url);
        dest.writeString(itemId);
        dest.writeString(itemName);
        dest.writeString(image);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
