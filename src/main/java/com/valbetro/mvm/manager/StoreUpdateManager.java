/*
 * Checks in the background whether the Play Store lists a version different from the installed
 * one. doInBackground reads the installed versionName into currentVersion, then scrapes the store
 * page for the listed version. onPostExecute calls onLatest when the scrape gave nothing or both
 * versions match ignoring case, and calls onUpdate with the store text otherwise.
 */
package com.valbetro.mvm.manager;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.ui.theme.Logger;

import com.valbetro.mvm.net.RxAsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.helper.HttpConnection;
import org.jsoup.helper.Validate;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Collector;
import org.jsoup.select.Evaluator;
import org.jsoup.select.QueryParser;

public class StoreUpdateManager extends RxAsyncTask<Void, Void, String> {
    /**
     * Set only inside fetchPlayStoreVersion, so onPostExecute relies on that having run first.
     */
    String currentVersion = null;

    Activity activity;
    UpdateCallback callback;

    public StoreUpdateManager(final Activity activity, UpdateCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return fetchPlayStoreVersion();
    }

    @Override
    protected void onPostExecute(String newVersion) {
        Logger.d(
                StoreUpdateManager.class.getSimpleName(),
                "StoreUpdateManager : Current version [" + currentVersion + "] <> playstore version [" + newVersion + "]"
        );

        // Versions are compared as text with no ordering, so both "2.0" against "1.9" and "1.9"
        // against "2.0" call onUpdate.
        if (newVersion == null || newVersion.isEmpty() || currentVersion.equalsIgnoreCase(newVersion)) {
            callback.onLatest();
        } else {
            callback.onUpdate(newVersion);
        }
    }

    protected String fetchPlayStoreVersion() {
        try {

            Logger.d(StoreUpdateManager.class.getSimpleName(), "PackageName : " + activity.getPackageName());

            PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            currentVersion = pi.versionName;

            // The store page for this package is fetched with a 30 second timeout and desktop
            // browser headers.
            Connection connection = HttpConnection.connect("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
            connection.timeout(30000);
            connection.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
            connection.referrer("http://www.google.com");

            Document document = connection.get();

            // The own text of the first element matching this fixed CSS path becomes the version,
            // or null if nothing matches; the result depends wholly on the page's markup.
            String query = "div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)";
            Validate.notEmpty(query);

            Evaluator selectEvaluator = QueryParser.parse(query);
            Validate.notNull(selectEvaluator);
            Validate.notNull(document);

            ArrayList<Element> elements = Collector.collect(selectEvaluator, document);

            Element versionElement = elements.isEmpty() ? null : elements.get(0);
            return versionElement == null ? null : versionElement.ownText();

        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(StoreUpdateManager.class.getName(), "doInBackground", e);

        } catch (IOException e) {
            Logger.error(StoreUpdateManager.class.getName(), "doInBackground", e);

        }

        // Failures return an empty string, which onPostExecute reports through onLatest, just as
        // when no version was found.
        return "";
    }

    public interface UpdateCallback {
        void onLatest();
        void onUpdate(String version);
    }
}
