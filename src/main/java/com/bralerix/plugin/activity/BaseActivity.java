package com.bralerix.plugin.activity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The library's base activity; the app's screens name their page with @PageName.
 */
public class BaseActivity extends com.obtetix.lib.ui.base.BaseActivity {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface PageName {
        String value();
    }
}
