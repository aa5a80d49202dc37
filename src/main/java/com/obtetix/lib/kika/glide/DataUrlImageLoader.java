/*
 * Plugs DataUrl models into Glide's stream loading. Glide asks the Factory for a loader, and the
 * loader hands out one fetcher per request. The fetcher turns the model's text into an in-memory
 * stream of the decoded bytes. Nothing is opened that needs closing, so cleanup and cancel are
 * left empty.
 */
package com.obtetix.lib.kika.glide;

import android.content.Context;
import android.util.Base64;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.obtetix.lib.kika.model.DataUrl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a DataUrl ("data:image/png;base64,<payload>") from its base64 payload.
 */
public class DataUrlImageLoader implements StreamModelLoader<DataUrl> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final DataUrl model, int width, int height) {
        return new DataFetcher<InputStream>() {
            @Override
            public InputStream loadData(Priority priority) throws Exception {
                String data = model.getData();
                // A null text also gives -1, so both a null text and a text without the "base64,"
                // marker end in the IOException, which Glide reports as a failed load.
                int comma = data == null ? -1 : data.indexOf("base64,");
                if (comma < 0) {
                    throw new IOException("not a base64 data url");
                }
                // 7 is the length of "base64,", so the payload starts right after the comma; for
                // "data:image/png;base64,AAAA" the decoder gets "AAAA".
                return new ByteArrayInputStream(Base64.decode(data.substring(comma + 7), Base64.DEFAULT));
            }

            @Override
            public void cleanup() {
            }

            @Override
            public String getId() {
                // Glide puts this id into its cache key, so two models with the same text share
                // cached results.
                return model.getData();
            }

            @Override
            public void cancel() {
            }
        };
    }

    public static class Factory implements ModelLoaderFactory<DataUrl, InputStream> {
        @Override
        public ModelLoader<DataUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new DataUrlImageLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
