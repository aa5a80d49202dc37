/*
 * Wraps the resource_list array of Recommend entries parsed from JSON and lets the whole list
 * travel through a Parcel. The list is its only state, so parcelling and JSON both deal with just
 * that one field.
 */
package com.obtetix.lib.kika.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class RecommendList implements Parcelable {

    /**
     * Left null until JSON parsing or the Parcel constructor sets it.
     */
    @JsonField(name = "resource_list")
    public List<Recommend> recommendList;

    public RecommendList() {
    }

    @Override
    public String toString() {
        return "RecommendList{" +
                "recommendList=" + recommendList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a count followed by each Recommend's own parcel data; a null list is written as
        // -1.
        dest.writeTypedList(recommendList);
    }

    protected RecommendList(Parcel in) {
        // Rebuilds the entries through Recommend.CREATOR, giving an ArrayList, or null if a null
        // list was written.
        this.recommendList = in.createTypedArrayList(Recommend.CREATOR);
    }

    public static final Creator<RecommendList> CREATOR = new Creator<RecommendList>() {
        @Override
        public RecommendList createFromParcel(Parcel source) {
            return new RecommendList(source);
        }

        @Override
        public RecommendList[] newArray(int size) {
            return new RecommendList[size];
        }
    };

}
