/*
 * Process-wide static settings for app identity, ad unit IDs, the icon resource and the API
 * server. Setters fill them at startup and getters return the current field, as the brand
 * interstitial activity does for the icon and launcher ad ID. Each field keeps the default
 * declared below until its setter runs, so setup must come before any read that needs the real
 * value.
 */
package com.obtetix.lib;

public class Config {

    public static void setProductName(String productName) {
        PRODUCT_NAME = productName;
    }

    public static String getProductName() {
        return PRODUCT_NAME;
    }

    /**
     * Sets the identity values together; until it runs, APPLICATION_ID, VERSION_CODE and
     * VERSION_NAME keep their declared defaults.
     */
    public static void setAppDefaults(String applicationId, int versionCode, String versionName) {
        APPLICATION_ID = applicationId;
        VERSION_CODE = versionCode;
        VERSION_NAME = versionName;
    }

    public static String getApplicationId() {
        return APPLICATION_ID;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static String getAdmobNativeIdDetailedView() {
        return DETAIL_AD_ADMOB_NATIVE_ID;
    }

    public static void setAdmobNativeIdDetailedView(String admobNativeIdDetailedView) {
        DETAIL_AD_ADMOB_NATIVE_ID = admobNativeIdDetailedView;
    }

    /**
     * Empty by default; the brand interstitial falls back to this ID whenever its intent carries
     * no extra_show_id.
     */
    public static String getAdmobNativeIdLauncher() {
        return ADMOB_NATIVE_LAUNCHER_ID;
    }

    public static void setAdmobNativeIdLauncher(String admobIdLauncher) {
        ADMOB_NATIVE_LAUNCHER_ID = admobIdLauncher;
    }

    public static String getAdmobInsDefault() {
        return ADMOB_SPLASH_INS_DEFAULT;
    }

    public static void setAdmobInsDefault(String admobInsDefault) {
        ADMOB_SPLASH_INS_DEFAULT = admobInsDefault;
    }

    /**
     * Application name
     */
    private static String PRODUCT_NAME = "Unspecified";

    /**
     * Application icon
     */
    private static int ICON = 0;

    /**
     * Application ID
     */
    private static String APPLICATION_ID  = "com.obtetix.lib";

    /**
     * Application version code
     */
    private static int VERSION_CODE       = 1;

    /**
     * Application version name
     */
    private static String VERSION_NAME    = "1.0.0";

    /**
     * Admob native Id for Home Launcher
     */
    private static String ADMOB_NATIVE_LAUNCHER_ID = "";

    /**
     * Admob interstitial Id
     */
    private static String ADMOB_SPLASH_INS_DEFAULT = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Native ad Id for detailed view of theme and sound
     */
    private static String DETAIL_AD_ADMOB_NATIVE_ID = "";

    /**
     * The server KikaApi calls; by default the local resource server of stubs/.
     */
    public static String getKikaBaseUrl() {
        return KIKA_BASE_URL;
    }

    public static void setKikaBaseUrl(String kikaBaseUrl) {
        KIKA_BASE_URL = kikaBaseUrl;
    }

    /**
     * Defaults to a local server on port 8089; setKikaBaseUrl replaces the whole string without
     * checking its form.
     */
    private static String KIKA_BASE_URL = "http://localhost:8089/";

    /**
     * 0 means no icon has been set; the brand interstitial applies the icon only when this is
     * above 0.
     */
    public static int getAppIconRes() {
        return ICON;
    }

    public static void setAppIconRes(int appIconRes) {
        ICON = appIconRes;
    }
}
