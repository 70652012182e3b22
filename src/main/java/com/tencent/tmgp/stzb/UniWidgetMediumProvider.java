/*
 * Configures a medium widget by returning its app id, a JSON file named after that id, and a
 * matching snapshot layout resource.
 */
package com.tencent.tmgp.stzb;

import org.gux.widget.provider.WidgetMediumProvider;

public class UniWidgetMediumProvider extends WidgetMediumProvider {
    @Override
    public String getAppId() {
        return "3393221302";
    }

    @Override
    public String getFigmaFilePath() {
        return "3393221302.json";
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.widget_snapshot_3393221302;
    }
}
