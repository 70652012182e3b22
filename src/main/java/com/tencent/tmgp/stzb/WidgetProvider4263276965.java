/*
 * Configures a small widget with an empty app id, returning a JSON file and snapshot layout both
 * keyed by 4263276965.
 */
package com.tencent.tmgp.stzb;

import org.gux.widget.provider.WidgetSmallProvider;

public class WidgetProvider4263276965 extends WidgetSmallProvider {
    @Override
    public String getAppId() {
        return "";
    }

    @Override
    public String getFigmaFilePath() {
        return "4263276965.json";
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.widget_snapshot_4263276965;
    }
}
