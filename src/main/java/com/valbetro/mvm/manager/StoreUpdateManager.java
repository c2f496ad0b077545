package com.valbetro.mvm.manager;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.ui.theme.Logger;
import app.core.util.Checks;

import com.valbetro.mvm.net.RxAsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.b.c_2;
import org.jsoup.d.g_2;
import org.jsoup.d.i_2;
import org.jsoup.select.Collector;
import org.jsoup.select.Evaluator;
import org.jsoup.select.QueryParser;

/**
 * Reads the store page in the background and reports whether the installed version differs.
 */
public class StoreUpdateManager extends RxAsyncTask<Void, Void, String> {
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

        // Any plain string mismatch counts as an update, not only a newer version; a null or empty
        // result counts as latest.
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
            // If the package lookup fails, currentVersion stays null and onPostExecute throws on
            // it.
            currentVersion = pi.versionName;

            c_2 connection = (c_2) c_2.a("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
            // Timeout of 30000 ms, that is 30 seconds.
            connection.e(30000);
            connection.f("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
            connection.d("http://www.google.com");

            g_2 document = connection.c();

            // The version is read by page position, so a changed page layout gives null or another
            // element's text.
            String query = "div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)";
            Checks.notEmpty(query);

            Evaluator selectEvaluator = QueryParser.parse(query);
            Checks.notNull(selectEvaluator);
            Checks.notNull(document);

            ArrayList<i_2> elements = Collector.collect(selectEvaluator, document);

            i_2 versionElement = elements.isEmpty() ? null : elements.get(0);
            return versionElement == null ? null : versionElement.W();

        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(StoreUpdateManager.class.getName(), "doInBackground", e);

        } catch (IOException e) {
            Logger.error(StoreUpdateManager.class.getName(), "doInBackground", e);

        }

        // Errors return an empty string, which onPostExecute treats as being up to date.
        return "";
    }

    public interface UpdateCallback {
        void onLatest();
        void onUpdate(String version);
    }
}
