/*
 * Configures a medium widget with an empty app id, returning a JSON file and snapshot layout both
 * keyed by 4267855753.
 */
package com.tencent.tmgp.stzb;

import org.gux.widget.provider.WidgetMediumProvider;

public class WidgetProvider4267855753 extends WidgetMediumProvider {
    @Override
    public String getAppId() {
        return "";
    }

    @Override
    public String getFigmaFilePath() {
        return "4267855753.json";
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.widget_snapshot_4267855753;
    }
}
