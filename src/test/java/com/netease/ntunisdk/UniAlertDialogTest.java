/*
 * Shows UniAlertDialog on a Robolectric activity and inspects the resulting AlertDialog through
 * its layout ids. The show helper idles the main looper before reading ShadowDialog, so any work
 * that alert posts to the main thread has run.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.tmgp.stzb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UniAlertDialogTest {
    private Activity activity;
    private final List<Integer> clicks = new ArrayList<>();
    /**
     * The same listener serves both buttons; the which value it records tells them apart.
     */
    private final DialogInterface.OnClickListener listener = (d, which) -> clicks.add(which);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AlertDialog show(String text, String ok, String cancel) {
        new UniAlertDialog(activity).alert(text, ok, cancel, listener, listener, false);
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsMessageAndPositiveClickDismisses() {
        AlertDialog dialog = show("hello", "OK", "Cancel");
        assertTrue(dialog.isShowing());
        assertEquals("hello", ((TextView) dialog.findViewById(R.id.ntunisdk_scanner_alert_message)).getText().toString());
        TextView positive = dialog.findViewById(R.id.ntunisdk_scanner_alert_btn_positive);
        assertEquals("OK", positive.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ntunisdk_scanner_alert_sep).getVisibility());
        positive.performClick();
        // A positive click reports BUTTON_POSITIVE and dismisses the dialog.
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backTakesCancelPath() {
        AlertDialog dialog = show("hello", "OK", "Cancel");
        // The back key goes to the negative listener and also dismisses the dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void oneButtonHidesTheOtherAndSeparator() {
        // The single-button overload hides the negative button and the separator.
        new UniAlertDialog(activity).alert("only ok", "OK", listener, true);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.ntunisdk_scanner_alert_btn_negative).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ntunisdk_scanner_alert_sep).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ntunisdk_scanner_alert_btn_positive).getVisibility());
    }

    @Test
    public void emptyTextShowsNothing() {
        // Empty text creates no dialog, so getLatestDialog returns null and no click is recorded.
        assertNull(show("", "OK", "Cancel"));
        assertTrue(clicks.isEmpty());
    }
}
