package com.zendanex.adsdk.nativeads;

/**
 * Stand-in for the Koala ad SDK's request settings (an ad service, not rebuilt here): it only
 * keeps what it is given.
 */
public class ADFactory {

    public static ADRequestSetting getADRequestSetting() {
        return new ADRequestSetting();
    }

    public static class ADRequestSetting {
        private String mOid;
        private String mAdmobAdUnitId;

        public ADRequestSetting setOid(String oid) {
            mOid = oid;
            return this;
        }

        public ADRequestSetting setAdmobAdUnitId(String adUnitId) {
            mAdmobAdUnitId = adUnitId;
            return this;
        }
    }
}
