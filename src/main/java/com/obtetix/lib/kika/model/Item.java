/*
 * Describes one entry of a layout, read from JSON by LoganSquare and passed between Android
 * components as a Parcelable. The JSON keys download_url, img and pkg_name map onto fields with
 * other names, and the remaining fields use their own names as keys. Parcel writing and reading go
 * through one fixed field order.
 */
package com.obtetix.lib.kika.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class Item implements Parcelable {

    @JsonField(name = "download_url")
    public String downloadUrl;

    @JsonField(name = "img")
    public String image;
    @JsonField
    public String url;
    @JsonField
    public String description;
    @JsonField
    public String key;
    @JsonField
    public String name;
    @JsonField(name = "pkg_name")
    public String pkgName;

    /**
     * LoganSquare's generated mapper needs this no-argument constructor to create an instance
     * before filling fields; declaring the Parcel constructor removes the implicit one.
     */
    public Item() {
    }

    @Override
    public String toString() {
        return "Item{" +
                "image='" + image + '\'' +
                ", url='" + url + '\'' +
                ", description='" + description + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", pkgName='" + pkgName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel is read back by position, so this order (image, url, description, downloadUrl,
        // key, name, pkgName) must match the constructor below exactly; a new field must go into
        // both at the same place.
        dest.writeString(this.image);
        dest.writeString(this.url);
        dest.writeString(this.description);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.key);
        dest.writeString(this.name);
        dest.writeString(this.pkgName);
    }

    protected Item(Parcel in) {
        this.image = in.readString();
        this.url = in.readString();
        this.description = in.readString();
        this.downloadUrl = in.readString();
        this.key = in.readString();
        this.name = in.readString();
        this.pkgName = in.readString();
    }

    /**
     * Used by Parcel to rebuild single items and by LayoutItem's createTypedArrayList to rebuild
     * its item list.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
