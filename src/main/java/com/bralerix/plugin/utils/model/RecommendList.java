/*
 * Wraps the recommendation array returned by the server, mapping the JSON key resource_list onto a
 * list of RecommendData, so the whole list can cross components as one Parcelable.
 */
package com.bralerix.plugin.utils.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * 获取推荐列表返回实体类
 */
@JsonObject
public class RecommendList implements Parcelable {
    @JsonField(name = "resource_list")
    public List<RecommendData> recommendList;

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
        // Each element is written through RecommendData.writeToParcel; a null list is written as a
        // marker that createTypedArrayList reads back as null, and otherwise a new ArrayList is
        // built through RecommendData.CREATOR.
        dest.writeTypedList(recommendList);
    }

    protected RecommendList(Parcel in) {
        recommendList = in.createTypedArrayList(RecommendData.CREATOR);
    }

    public static final Creator<RecommendList> CREATOR = new Creator<RecommendList>() {
        @Override
        public RecommendList createFromParcel(Parcel in) {
            return new RecommendList(in);
        }

        @Override
        public RecommendList[] newArray(int size) {
            return new RecommendList[size];
        }
    };
}
