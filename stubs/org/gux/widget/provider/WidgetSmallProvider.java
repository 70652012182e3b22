/*
 * Stand-in for the widget SDK's small widget (a renderer, which can't be had here):
 * it shows the default layout, as BaseWidgetProvider does.
 */
package org.gux.widget.provider;

public abstract class WidgetSmallProvider extends BaseWidgetProvider {
}
