// Stand-in for the qicklymmo ad library's exit dialog: asks whether to exit (yes/no), shows no ads.
package com.qicklymmo.entertaiment.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ExitDialog extends AlertDialog {
    public interface OnCloseListener {
        void onClose();
    }

    public interface OnActionListener {
        void onExitConfirmed();

        void onExitDismissed();

        void onExitCancelled();
    }

    private OnActionListener actionListener;

    /** closeListener hears every close; yes, no and back/outside go to the OnActionListener. */
    public ExitDialog(Activity activity, boolean cancelable, final OnCloseListener closeListener) {
        super(activity);
        setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        setMessage("Do you want to exit?");
        setCancelable(cancelable);
        setButton(BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                actionListener.onExitConfirmed();
            }
        });
        setButton(BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                actionListener.onExitCancelled();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                actionListener.onExitDismissed();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                closeListener.onClose();
            }
        });
    }

    public void setOnActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void loadAd() {
    }

    public void refresh() {
    }

    public void destroy() {
        dismiss();
    }
}
