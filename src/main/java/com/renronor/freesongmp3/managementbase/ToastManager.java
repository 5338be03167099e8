package com.renronor.freesongmp3.managementbase;

import android.content.Context;
import android.widget.Toast;

import com.renronor.freesongmp3.R;

/**
 * Short and long toasts, with the text given or as a string resource.
 */
public class ToastManager {

    public static void showShortToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToastMessage(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showLongToastMessage(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * A short toast.
     */
    public static void showToastMessage(Context context, String message) {
        showShortToastMessage(context, message);
    }

    /**
     * For a feature that is not there yet.
     */
    public static void showComingSoonMessage(Context context) {
        showShortToastMessage(context, R.string.msg_coming_soon);
    }

    /**
     * Reports a database write: messageSuccess when returnCode is not -1 (the DAOs' failure code),
     * messageFail otherwise.
     */
    public static void showShortToastConfirmWithDatabase(Context context, long returnCode, String messageSuccess,
                                                         String messageFail) {
        if (returnCode > -1) {
            showShortToastMessage(context, messageSuccess);
        } else {
            showShortToastMessage(context, messageFail);
        }
    }
}
