package com.netease.ntunisdk.ccmoment;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131558427;

        public static final int unisdk_ccmt_permission_tips = 2131558613;
        public static final int unisdk_ccmt_permission_to_setting_ression = 2131558614;
        private string() {
        }
    }
}
