/*
 * Shows a one- or two-button message dialog, built from a custom layout, on the given Activity.
 * The public alert overloads post the work to the UI thread. There alertImpl creates an
 * AlertDialog, shows it, then sets the layout and wires each button to call its listener before
 * dismissing. A null button label hides that button and the separator. When a cancel label is
 * given, the back key runs the same cancel path as the negative button.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class UniAlertDialog {
    private final Activity mContext;

    public UniAlertDialog(Activity ctx) {
        mContext = ctx;
    }

    /**
     * Single-button form: the null cancel label hides the negative button, so no back-key listener
     * is attached and the cancelable flag alone governs back-key behaviour.
     */
    public void alert(final String text, final String ok_text, final DialogInterface.OnClickListener ok_listener, final boolean cancelable) {
        alert(text, ok_text, null, ok_listener, null, cancelable);
    }

    public void alert(final String text, final String ok_text, final String cancel_text,
                       final DialogInterface.OnClickListener ok_listener, final DialogInterface.OnClickListener cancel_listener,
                       final boolean cancelable) {
        // Posting through runOnUiThread lets callers use alert from any thread; when already on
        // the UI thread, the dialog is built immediately.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertImpl(text, ok_text, cancel_text, ok_listener, cancel_listener, cancelable);
            }
        });
    }

    /**
     * Must run on the UI thread; from other threads, call alert instead. Null or empty text shows
     * nothing and calls no listener.
     */
    public void alertImpl(final String text, final String ok_text, final String cancel_text,
                           final DialogInterface.OnClickListener ok_listener, final DialogInterface.OnClickListener cancel_listener,
                           final boolean cancelable) {
        if (TextUtils.isEmpty(text)) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(cancelable);
        final AlertDialog alert = builder.create();

        try {
            // show() runs before the content view is set and the views are looked up, so a failed
            // show returns before touching any of them.
            alert.show();
        } catch (WindowManager.BadTokenException e) {
            // mContext.finish()后alert.show()会崩溃
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        alert.setContentView(com.tencent.tmgp.stzb.R.layout.ntunisdk_scanner_dialog);
        // Colour 0 is fully transparent, so only the layout's own background is visible.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alert.getWindow().setGravity(Gravity.CENTER);
        ((TextView) alert.findViewById(com.tencent.tmgp.stzb.R.id.ntunisdk_scanner_alert_message)).setText(text);
        View sep = alert.findViewById(com.tencent.tmgp.stzb.R.id.ntunisdk_scanner_alert_sep);

        TextView positive = alert.findViewById(com.tencent.tmgp.stzb.R.id.ntunisdk_scanner_alert_btn_positive);
        if (ok_text == null) {
            // The separator is hidden as soon as either button is missing, so it only appears
            // between two visible buttons.
            sep.setVisibility(View.GONE);
            positive.setVisibility(View.GONE);
        } else {
            positive.setText(ok_text);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ok_listener != null) {
                        // The listener runs before dismiss, so it sees the dialog still showing.
                        ok_listener.onClick(alert, DialogInterface.BUTTON_POSITIVE);
                    }
                    alert.dismiss();
                }
            });
            positive.setVisibility(View.VISIBLE);
        }

        TextView negative = alert.findViewById(com.tencent.tmgp.stzb.R.id.ntunisdk_scanner_alert_btn_negative);
        if (cancel_text == null) {
            sep.setVisibility(View.GONE);
            negative.setVisibility(View.GONE);
        } else {
            // One runnable serves both the negative button and the back key, so the two behave the
            // same.
            Runnable cancelRunnable = new Runnable() {
                @Override
                public void run() {
                    if (cancel_listener != null) {
                        cancel_listener.onClick(alert, DialogInterface.BUTTON_NEGATIVE);
                    }
                    alert.dismiss();
                }
            };
            negative.setText(cancel_text);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelRunnable.run();
                }
            });
            negative.setVisibility(View.VISIBLE);
            addOnBackPressedListener(alert, cancelRunnable);
        }
    }

    /**
     * Returns true for the back key after running the cancel path, which consumes the event so the
     * dialog's own back handling does not also run. Other keys return false and keep their default
     * handling. This listener is only attached when a cancel label exists.
     */
    private void addOnBackPressedListener(final AlertDialog alert, final Runnable cancelRunnable) {
        alert.setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event){
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    cancelRunnable.run();
                    return true;
                }
                return false;
            }
        });
    }
}
