package com.talbelia.fastdev.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talbelia.fastdev.ContextHolder;

/**
 * Hands a report to the user's mail app as a new message to the given address with the given
 * subject and body; the user sends it.
 */
public class EmailReportHelper {

    /**
     * Returns false when no app can compose mail.
     */
    public static boolean doEmialReport(String to, String subject, String body) {
        Context context = ContextHolder.getContext();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
