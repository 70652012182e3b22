/*
 * Stand-in for the widget SDK's medium widget (a renderer, which can't be had here):
 * it shows the default layout, as BaseWidgetProvider does.
 */
package org.gux.widget.provider;

public abstract class WidgetMediumProvider extends BaseWidgetProvider {
}
