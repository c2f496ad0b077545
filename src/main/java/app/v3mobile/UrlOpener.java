package app.v3mobile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a URL (a store link or web page) in the app that handles it.
 */
class UrlOpener {

    /**
     * Returns 0 once the activity is started; throws when no app can open the URL, so the caller
     * can try another one.
     */
    static int open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the Context may not be an Activity; starting an activity from a
        // non-Activity Context requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return 0;
    }
}
