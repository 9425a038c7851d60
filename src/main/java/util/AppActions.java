/*
 * Launches outside activities through one helper, start. That helper adds the new-task flag for
 * contexts that are not an Activity and ignores a missing handler, so every public method returns
 * quietly when nothing on the device can take the intent.
 */
package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The one helper for the app's outside links: share, contact mail, store pages, web pages, and
 * restarting a page.
 */
public final class AppActions {
    public static final String CONTACT_ADDRESS = "support@studio.example";

    public static void share(Activity activity) {
        // Shares a plain-text store link built from the calling app's own package name.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        start(activity, Intent.createChooser(send, null));
    }

    public static void contactUs(Context context) {
        // ACTION_SENDTO with a mailto URI is answered only by mail apps, and the subject carries
        // the package name.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + CONTACT_ADDRESS));
        mail.putExtra(Intent.EXTRA_SUBJECT, context.getPackageName());
        start(context, mail);
    }

    public static void openStorePage(Activity activity, String packageName) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // When no installed app handles the market scheme, the same store page is opened as a web
        // link instead.
        if (market.resolveActivity(activity.getPackageManager()) == null) {
            market = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        start(activity, market);
    }

    public static void openUrl(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void restartActivity(Activity activity) {
        activity.recreate();
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; without it the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // The caller sees no error and nothing opens when the exception is caught.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Nothing on the device handles it.
        }
    }
}
