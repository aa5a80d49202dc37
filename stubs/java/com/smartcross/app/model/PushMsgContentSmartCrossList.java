package com.smartcross.app.model;

import java.util.List;

/**
 * Stand-in for the SmartCross cross-promotion SDK's pushed list (an outside SDK, not rebuilt
 * here), as Gson reads it from the push's "data" JSON: {"title": ..., "list": [{"name", "pkg"}]}.
 */
public class PushMsgContentSmartCrossList {

    public String title;
    public List<Entry> list;

    public static class Entry {
        public String name;
        public String pkg;
    }
}
