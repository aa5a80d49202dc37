/*
 * Describes Retrofit GET endpoints, each returning a Call whose payload is wrapped in ResultData.
 * The paths are relative to the base URL of the Retrofit instance that creates the implementation,
 * and several methods share a path and differ only in query key or payload type.
 */
package com.obtetix.lib.kika.request;

import com.bralerix.plugin.utils.model.RecommendData;
import com.obtetix.lib.kika.model.FlipFont;
import com.obtetix.lib.kika.model.Locker;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.model.Theme;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface KikaApi {
    @GET("home/page")
    Call<ResultData<RecommendList>> fetchLockerAppList();

    @GET("pre-resource/locker")
    Call<ResultData<Locker>> fetchLockerByKey(@Query("lockerKey")String lockerKey);

    /**
     * Same path as fetchLockerByKey, but the locker is looked up by package name instead of by
     * key.
     */
    @GET("pre-resource/locker")
    Call<ResultData<Locker>> fetchLockerPkgName(@Query("packageName")String packageName);

    @GET("pre-resource/theme")
    Call<ResultData<Theme>> fetchTheme(@Query("themeKey")String key);

    @GET("pre-resource/font")
    Call<ResultData<FlipFont>> fetchFlipFont(@Query("fontKey")String key);



    @GET("pre-categories/resources")
    Call<ResultData<RecommendList>> fetchRecommend(@Query("categoryKey")String key);

    /**
     * Same endpoint as fetchFlipFont, but the body is parsed into RecommendData.
     */
    @GET("pre-resource/font")
    Call<ResultData<RecommendData>> fetchRecommendFontData(@Query("fontKey")String key);

    @GET("pre-resource/locker")
    Call<ResultData<RecommendData>> fetchRecommendLockerData(@Query("lockerKey")String key);

}
