package com.talbelia.apemancore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the user's e-mail app: {@code EmailIntents.from(context).openEmail().show()}.
 */
public class EmailIntents {

    private final Context context;
    private Intent intent;

    private EmailIntents(Context context) {
        this.context = context;
    }

    public static EmailIntents from(Context context) {
        return new EmailIntents(context);
    }

    /**
     * Targets the main screen of the default e-mail app.
     */
    public EmailIntents openEmail() {
        intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
        return this;
    }

    /**
     * Starts the intent built before. Throws android.content.ActivityNotFoundException when no
     * e-mail app is installed, and IllegalStateException when nothing was built.
     */
    public void show() {
        if (intent == null) {
            throw new IllegalStateException("openEmail() was not called");
        }
        Intent start = new Intent(intent);
        if (!(context instanceof Activity)) {
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(start);
    }
}
