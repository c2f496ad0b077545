/*
 * Keeps the application Context in a static field that is set through the Lombok-generated static
 * setter. It derives the app label and a language tag from that context and from the default
 * locale.
 */
package app.core;

import android.content.Context;

import java.util.Locale;

import lombok.Getter;
import lombok.Setter;

public class AppContext {
    protected static AppContext instance;
    @Getter
    @Setter
    protected static Context context;
    public static String currentLanguage;

    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public static String getAppName() {
        // Needs setContext to have run first; with a null context this throws
        // NullPointerException.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    // Chinese also carries the country, e.g. "zh-TW"
    public static String getLanguage2() {
        // Also caches the result in currentLanguage; other languages return only the code, such as
        // "en".
        currentLanguage = Locale.getDefault().getLanguage();

        if ("zh".equals(currentLanguage)) {
            currentLanguage += "-" + Locale.getDefault().getCountry();
        }
        return currentLanguage;
    }

    public static String getLanguage() {
        return getLanguage2();
    }
}
