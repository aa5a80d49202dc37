package com.bralerix.plugin.manager;

import com.google.gson.Gson;

/**
 * Data the whole app shares: one Gson and the group id that tracking reports.
 */
public class DataCenter {

    public String groupId = "";

    private final Gson mGson = new Gson();

    public static DataCenter getInstance() {
        return SingletonHolder.instance;
    }

    public Gson getGson() {
        return mGson;
    }

    private static class SingletonHolder {
        private static final DataCenter instance = new DataCenter();
    }
}
