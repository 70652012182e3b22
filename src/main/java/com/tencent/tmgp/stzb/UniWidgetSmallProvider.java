/*
 * Configures a small widget by returning its app id, a JSON file named after that id, and a
 * matching snapshot layout resource.
 */
package com.tencent.tmgp.stzb;

import org.gux.widget.provider.WidgetSmallProvider;

public class UniWidgetSmallProvider extends WidgetSmallProvider {
    @Override
    public String getAppId() {
        return "3393220102";
    }

    @Override
    public String getFigmaFilePath() {
        return "3393220102.json";
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.widget_snapshot_3393220102;
    }
}
