/*
 * Builds the HTTP stack for the Kika server on each init call and routes its answers. The OkHttp
 * client keeps up to 10 MiB of responses on disk and bounds connect and read times. Retrofit turns
 * KikaApi's methods into calls on that client, and the LoganSquare converter parses each body into
 * the declared return type. Callback then sorts each finished call into success or one of the
 * error hooks. removeCache takes any client, so a caller can make one request skip the cache.
 */
package com.obtetix.lib.kika.request;

import android.content.Context;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.obtetix.lib.Config;
import com.obtetix.lib.utils.FileUtils;
import com.obtetix.lib.utils.LogUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Holds the OkHttp client (with a response cache) and the Retrofit proxy of KikaApi, whose
 * answers LoganSquare parses. init must run before kikaApi; it may run again to take a new
 * Config.getKikaBaseUrl.
 */
public class RequestManager {

    /**
     * Both fields stay null until init; kikaApi and getKikaClient return whatever the last init
     * built.
     */
    private OkHttpClient mKikaClient;
    private KikaApi mKikaApi;

    public static RequestManager getInstance() {
        return SingletonHolder.instance;
    }

    public void init(Context context) {
        // The cache lives in a "kika-request-cache" folder under FileUtils.getCacheDir, so it
        // outlives the process; 10 * 1024 * 1024 is 10 MiB.
        mKikaClient = new OkHttpClient.Builder()
                .cache(new Cache(FileUtils.getCacheDir(context, "kika-request-cache"), 10 * 1024 * 1024))
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(25, TimeUnit.SECONDS)
                .build();
        mKikaApi = new Retrofit.Builder()
                .baseUrl(Config.getKikaBaseUrl())
                .client(mKikaClient)
                .addConverterFactory(new LoganSquareConverterFactory())
                .build()
                .create(KikaApi.class);
    }

    public KikaApi kikaApi() {
        return mKikaApi;
    }

    public OkHttpClient getKikaClient() {
        return mKikaClient;
    }

    /**
     * Drops the cached response of that request, so the next call goes to the server.
     */
    public static void removeCache(OkHttpClient client, Request request) {
        if (client == null || client.cache() == null || request == null) {
            return;
        }
        // Cache entries are keyed by the full URL, so a request that differs only in its query
        // string is a separate entry and stays.
        final String url = request.url().toString();
        try {
            Iterator<String> urls = client.cache().urls();
            while (urls.hasNext()) {
                if (url.equals(urls.next())) {
                    // Removing through the cache's URL iterator evicts that entry; the loop keeps
                    // going, so every matching entry is dropped.
                    urls.remove();
                }
            }
        } catch (IOException e) {
            // A failure to read the cache index is only logged; the caller is not told.
            LogUtils.error(e);
        }
    }

    /**
     * The body of a 4xx answer, when the server sends one.
     */
    @JsonObject
    public static class Error {
        @JsonField
        public int code;
        @JsonField
        public String message;
    }

    /**
     * Routes an answer: 2xx to success, 4xx to clientError, other codes to serverError and an I/O
     * failure to networkError; each failure ends in onError. A cancelled call reports nothing.
     */
    public abstract static class Callback<T> implements retrofit2.Callback<T> {

        public abstract void success(Response<T> response, T body);

        public void clientError(Response<T> response, Error error, String message) {
            onError();
        }

        public void serverError(Response<T> response, String message) {
            onError();
        }

        public void networkError(IOException e) {
            onError();
        }

        public void onError() {
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // A call the caller cancelled reports nothing, not even onError.
            if (call.isCanceled()) {
                return;
            }
            if (response.isSuccessful()) {
                success(response, response.body());
            } else if (response.code() >= 400 && response.code() < 500) {
                Error error = null;
                try {
                    // Any failure here, such as an empty or non-JSON body, leaves error null and
                    // is logged without a stack trace. The message then falls back to the HTTP
                    // status message.
                    error = LoganSquare.parse(response.errorBody().byteStream(), Error.class);
                } catch (Exception e) {
                    LogUtils.error(e, false);
                }
                clientError(response, error, error != null && error.message != null ? error.message : response.message());
            } else {
                // Every other non-2xx code, such as 500 or 503, lands here.
                serverError(response, response.message());
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            if (call.isCanceled()) {
                return;
            }
            // I/O problems such as timeouts arrive as IOException; anything else is logged with
            // its stack trace and goes straight to onError.
            if (t instanceof IOException) {
                networkError((IOException) t);
            } else {
                LogUtils.error(t);
                onError();
            }
        }
    }

    /**
     * Which kind of recommendation a RecommendData is; the id is its Parcel form.
     */
    public enum RequestType {
        FONT(0), KEYBOARD(1), LOCKER(2), UNKNOWN(-1);

        private final int mId;

        RequestType(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }

        /**
         * A linear scan over the four constants; an id that matches none, for example 7, gives
         * UNKNOWN rather than null.
         */
        public static RequestType fromId(int id) {
            for (RequestType type : values()) {
                if (type.mId == id) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    private static class LoganSquareConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    try {
                        // The finally closes the body even when parsing throws, so the connection
                        // is released either way.
                        return mapperFor(type).parse(value.byteStream());
                    } finally {
                        value.close();
                    }
                }
            };
        }

        private static JsonMapper<?> mapperFor(Type type) throws IOException {
            // A plain class such as Designer gets its mapper directly; a generic type such as
            // ResultData<Theme> takes the reflective path below.
            if (type instanceof Class) {
                return LoganSquare.mapperFor((Class<?>) type);
            }
            // LoganSquare builds a ParameterizedType from a reflected Type only in its package-private
            // subclass.
            try {
                Constructor<?> constructor = Class.forName(ParameterizedType.class.getName() + "$ConcreteParameterizedType")
                        .getDeclaredConstructor(Type.class);
                constructor.setAccessible(true);
                return LoganSquare.mapperFor((ParameterizedType<?>) constructor.newInstance(type));
            } catch (ReflectiveOperationException e) {
                // If the nested class or its constructor is missing, the reflective failure
                // becomes an IOException, which Retrofit passes to onFailure and so to
                // networkError.
                throw new IOException(e);
            }
        }
    }

    /**
     * The holder class is loaded, and the instance made, on the first getInstance call; class
     * initialisation makes this thread-safe without locks.
     */
    private static class SingletonHolder {
        private static final RequestManager instance = new RequestManager();
    }
}
