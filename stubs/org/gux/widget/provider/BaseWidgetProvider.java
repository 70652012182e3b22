/*
 * Stand-in for the widget SDK (a renderer of design files, which can't be had here): the
 * design file is not rendered; every widget shows the provider's default layout.
 */
package org.gux.widget.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

public abstract class BaseWidgetProvider extends AppWidgetProvider {
    public abstract String getAppId();

    public abstract String getFigmaFilePath();

    public abstract int getDefaultLayout();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, new RemoteViews(context.getPackageName(), getDefaultLayout()));
        }
    }
}
