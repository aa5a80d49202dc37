/*
 * Configures Glide through a GlideModule: a size-bounded disk cache, RGB_565 decoding and two
 * model loaders. Network images given as GlideUrl are fetched by an OkHttp client that has its own
 * HTTP cache and timeouts, and DataUrl models go to DataUrlImageLoader. Glide calls applyOptions
 * before registerComponents while it builds its singleton. The OkHttp client is created once per
 * module instance and reused on later registrations.
 */
package com.obtetix.lib.kika.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obtetix.lib.kika.model.DataUrl;
import com.obtetix.lib.utils.FileUtils;
import com.obtetix.lib.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImeGlideModule implements GlideModule {

    /**
     * Built lazily in registerComponents and only when still null, so a repeated call reuses the
     * same client and its cache.
     */
    private OkHttpClient mGlideOkHttpClient;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        if (builder == null || context == null) {
            return;
        }

        // If the cache directory lookup or the factory throws, the error is logged and Glide keeps
        // its default disk cache; the decode format below is still applied. The limit 250 * 1024 *
        // 1024 is 262,144,000 bytes, kept in the "ime-images" folder.
        try {
            builder.setDiskCache(new DiskLruCacheFactory(FileUtils.getCacheDir(context).getAbsolutePath(), "ime-images", 250 * 1024 * 1024));
        } catch (Exception e) {
            LogUtils.error(e);
        }

        // RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, halving bitmap memory but
        // dropping alpha; as a preference, Glide may still use ARGB_8888 where an image needs
        // transparency.
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        if (glide == null || context == null) {
            return;
        }

        if (mGlideOkHttpClient == null) {
            // This HTTP response cache lives in its own folder, apart from Glide's decoded-image
            // cache, and is capped at 15 * 1024 * 1024 = 15,728,640 bytes.
            File cacheDir = FileUtils.getCacheDir(context, "glide-request-cache");

            mGlideOkHttpClient = new OkHttpClient.Builder()
                    .cache(new Cache(cacheDir, 15 * 1024 * 1024))
                    .readTimeout(25, TimeUnit.SECONDS)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .addInterceptor(new Interceptor() {
                        // Any exception from proceed, including unchecked ones, is rethrown
                        // wrapped in an IOException, so the loader sees every network failure as
                        // an I/O error.
                        @Override
                        public Response intercept(final Chain chain) throws IOException {
                            final Request original = chain.request();

                            Response response = null;
                            try {
                                response = chain.proceed(original);
                            } catch (Exception e) {
                                throw new IOException(e);
                            }
                            return response;
                        }
                    })
                    .build();
        }

        // Registering for GlideUrl replaces Glide's default URL loader, so every network image
        // load goes through the client above.
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(mGlideOkHttpClient));
        glide.register(DataUrl.class, InputStream.class, new DataUrlImageLoader.Factory());
    }

    /**
     * Both callbacks return false, so Glide goes on with its default handling (setting the
     * resource or the error drawable on the target); a subclass can override just the callback it
     * needs.
     */
    public static class ImeRequestListener<R, T> implements RequestListener<R, T> {

        @Override
        public boolean onException(Exception e, R model, Target<T> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(T resource, R model, Target<T> target, boolean isFromMemoryCache, boolean isFirstResource) {
            return false;
        }

    }
}
