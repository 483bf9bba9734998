/*
 * Gets the clipboard service from the activity and replaces the primary clip with a plain-text
 * clip labelled with the app's name.
 */
package com.priraren.braille.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.priraren.braille.R;

/**
 * Puts text on the system clipboard.
 */
public class ClipboardUtils {

    public static void copyText(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(R.string.app_name), text));
    }
}
