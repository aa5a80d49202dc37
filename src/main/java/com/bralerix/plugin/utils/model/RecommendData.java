/*
 * Holds one recommendation entry that LoganSquare parses from JSON and that is passed between
 * Android components as a Parcelable. The JSON mapper fills only the non-private fields, several
 * renamed to snake_case keys. The private data type is set through setDataType and is carried by
 * the parcel but not by JSON. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them, and equality and hashing depend on pkgName alone.
 */
package com.bralerix.plugin.utils.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.obtetix.lib.kika.request.RequestManager;

/**
 * 推荐位置实体类
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class RecommendData implements Parcelable {

    /** 推荐位置ID **/
    public int id;

    /** 推荐位置图片url **/
    @JsonField(name = "img")
    public String image;

    /** 推荐位置跳转url **/
    public String url;

    public int type;

    /** 推荐位置ICON **/
    public String icon;

    /** 推荐位置名字 **/
    public String name;

    /** 推荐位置描述 **/
    public String description;

    /** Details包名 **/
    @JsonField(name = "pkg_name")
    public String pkgName;

    /** 下载Apk地址 **/
    @JsonField(name = "download_url")
    public String downloadUrl;

    /** 下载Apk图标地址 **/
    @JsonField(name = "detail_icon")
    public String detailIcon;

    /** 排列优先级 **/
    public int priority;

    /** 推荐位置Key **/
    public String key;

    /** 推荐类型，仅客户端使用 **/
    private RequestManager.RequestType mDataType = RequestManager.RequestType.UNKNOWN;

    public RecommendData() {
    }

    /**
     * Reads in the same order writeToParcel writes: three ints, the data type id, then nine
     * strings. Reordering one side without the other shifts every later field into the wrong
     * member.
     */
    protected RecommendData(Parcel in) {
        id = in.readInt();
        priority = in.readInt();
        type = in.readInt();
        // The enum travels as its numeric id and is rebuilt with fromId, so an id must map to the
        // same type on both sides.
        mDataType = RequestManager.RequestType.fromId(in.readInt());
        key = in.readString();
        name = in.readString();
        description = in.readString();
        icon = in.readString();
        url = in.readString();
        pkgName = in.readString();
        image = in.readString();
        downloadUrl = in.readString();
        detailIcon = in.readString();
    }

    /**
     * A client-side tag that JSON never fills; it survives parceling but is left out of toString
     * and equals.
     */
    public void setDataType(RequestManager.RequestType dataType){
        mDataType = dataType;
    }

    public RequestManager.RequestType getDataType(){
        return mDataType;
    }

    @Override
    public String toString() {
        return "RecommendData{" +
                "id=" + id + "'"+
                ", key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", description='" + description + '\'' +
                ", priority=" + priority +
                ", icon='" + icon + '\'' +
                ", image='" + image + '\'' +
                ", url='" + url + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", detailIcon='" + detailIcon + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(priority);
        dest.writeInt(type);
        // The type is written through getId, so setDataType must not be given null; the field
        // starts as UNKNOWN.
        dest.writeInt(mDataType.getId());
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(icon);
        dest.writeString(url);
        dest.writeString(pkgName);
        dest.writeString(image);
        dest.writeString(downloadUrl);
        dest.writeString(detailIcon);
    }


    /**
     * Android looks up this field by name to rebuild instances, including each element of
     * RecommendList's typed list.
     */
    public static final Creator<RecommendData> CREATOR = new Creator<RecommendData>() {
        @Override
        public RecommendData createFromParcel(Parcel in) {
            return new RecommendData(in);
        }

        @Override
        public RecommendData[] newArray(int size) {
            return new RecommendData[size];
        }
    };

    /**
     * Identity is the package name alone; id, key and every other field are ignored. A null or
     * empty pkgName matches any entry whose pkgName is null or empty.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        if (!(obj instanceof RecommendData)) return false;
        RecommendData data = (RecommendData) obj;
        return !TextUtils.isEmpty(pkgName) ? pkgName.equals(data.pkgName) : TextUtils.isEmpty(data.pkgName);
    }

    @Override
    public int hashCode() {
        // A null pkgName hashes to 0, and an empty one hashes to the empty string's hash, which is
        // also 0, so entries that equals treats as equal keep equal hashes.
        return pkgName != null ? pkgName.hashCode() : 0;
    }
}
