/*
 * Describes one layout section from JSON: a type, texts, a prefer flag and a list of Item entries.
 * LoganSquare fills it from JSON, and as a Parcelable it writes its nested items as a typed list.
 */
package com.obtetix.lib.kika.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

@JsonObject
public class LayoutItem implements Parcelable {

    /***
     * Description：类型
     */
    @JsonField
    public int type;
    @JsonField
    public String title;
    @JsonField
    public String key;
    @JsonField
    public String background;
    @JsonField
    public String url;
    /***
     * 优先推荐
     */
    @JsonField
    public int prefer;
    /**
     * Starts empty so a new instance built through the no-argument constructor has a non-null
     * list; after parcelling, a list written as null comes back null.
     */
    @JsonField
    public List<Item> items = new ArrayList<>();

    public LayoutItem() {
    }

    @Override
    public String toString() {
        return "LayoutItem{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", key='" + key + '\'' +
                ", background='" + background + '\'' +
                ", url='" + url + '\'' +
                ", items=" + items +
                ", prefer=" + prefer +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order int, four strings, typed list, int must match the Parcel constructor; reading
        // the items before the strings would shift every later value.
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.key);
        dest.writeString(this.background);
        dest.writeString(this.url);
        // writeTypedList writes a count followed by each Item's own writeToParcel output; a null
        // list is written as a count of -1.
        dest.writeTypedList(this.items);
        dest.writeInt(this.prefer);
    }

    protected LayoutItem(Parcel in) {
        this.type = in.readInt();
        this.title = in.readString();
        this.key = in.readString();
        this.background = in.readString();
        this.url = in.readString();
        // createTypedArrayList reads the count, rebuilds each entry through Item.CREATOR and
        // returns null when the count was -1.
        this.items = in.createTypedArrayList(Item.CREATOR);
        this.prefer = in.readInt();
    }

    public static final Creator<LayoutItem> CREATOR = new Creator<LayoutItem>() {
        @Override
        public LayoutItem createFromParcel(Parcel source) {
            return new LayoutItem(source);
        }

        @Override
        public LayoutItem[] newArray(int size) {
            return new LayoutItem[size];
        }
    };
}
