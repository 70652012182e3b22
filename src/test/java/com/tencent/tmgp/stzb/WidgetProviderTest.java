/*
 * A test creates one widget for each provider through Robolectric's shadow AppWidgetManager. It
 * then checks that the first child of the widget's view is text ending in that provider's number,
 * which shows that the provider's update replaced the initial layout with its own.
 */
package com.tencent.tmgp.stzb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
    @Test
    public void eachProviderShowsItsOwnDefaultLayout() {
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        Class<?>[] providers = {UniWidgetSmallProvider.class, UniWidgetMediumProvider.class,
                WidgetProvider4263276965.class, WidgetProvider4267855753.class};
        int[] layouts = {R.layout.widget_snapshot_3393220102, R.layout.widget_snapshot_3393221302,
                R.layout.widget_snapshot_4263276965, R.layout.widget_snapshot_4267855753};
        String[] numbers = {"3393220102", "3393221302", "4263276965", "4267855753"};
        for (int i = 0; i < providers.length; i++) {
            // created on another widget's layout, so only the provider's update can show its own
            @SuppressWarnings("unchecked")
            int id = manager.createWidget((Class<? extends AppWidgetProvider>) providers[i], layouts[(i + 1) % 4]);
            // This assumes that each layout's first child is a TextView; otherwise the cast
            // throws.
            TextView word = (TextView) ((ViewGroup) manager.getViewFor(id)).getChildAt(0);
            assertTrue(word.getText().toString().endsWith(numbers[i]));
        }
    }
}
