/*
 * Shows the privacy notice as a new AlertDialog on the given activity at each call, and forwards a
 * tap on agree to onKnow and a tap on refuse to onRefused.
 */
package com.melnelin.snf.mvic.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.melnelin.snf.mvic.R;

public class NotifyUtil {

    /**
     * The privacy notice; it can only be left through its two buttons.
     */
    public static void showNoticeDialog(Activity activity, DialogClickInterface dialogClickInterface) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.notice_title)
                .setMessage(R.string.notice_message)
                .setCancelable(false)
                .setPositiveButton(R.string.agree, (dialog, which) -> dialogClickInterface.onKnow())
                .setNegativeButton(R.string.refuse, (dialog, which) -> dialogClickInterface.onRefused())
                .show();
    }
}
