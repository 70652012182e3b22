package com.netease.ntunisdk.ccmomentsdk;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131558427;

        public static final int unisdk_ccmt_permission_tips          = com.tencent.tmgp.stzb.R.string.unisdk_ccmt_permission_tips;
        public static final int unisdk_ccmt_permission_to_setting_ression = com.tencent.tmgp.stzb.R.string.unisdk_ccmt_permission_to_setting_ression;

        private string() {
        }
    }

}
