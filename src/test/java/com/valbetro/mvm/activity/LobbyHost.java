package com.valbetro.mvm.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.conf.quality.AppSettings;
import app.core.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.bodanote.standin.WebServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's part, for the start example and the tests: the stand-in web server, the device's
 * answers (permissions granted, activities the app starts are started and their results handed
 * back, Retrofit callbacks on the main thread as on a device), a fresh install of the app, a plain
 * browser for the app's web views (Robolectric's WebView loads nothing and runs no script), and
 * screenshots.
 */
public class LobbyHost {
    public static WebServer server;
    public static String serverUrl;

    /** Activities running, with the one that started each (for results) and its request code. */
    static final List<Activity> running = new ArrayList<>();
    static final Map<Activity, ActivityController<?>> controllers = new IdentityHashMap<>();
    static final Map<Activity, Activity> parents = new IdentityHashMap<>();
    static final Map<Activity, Integer> requestCodes = new IdentityHashMap<>();
    /** Activities paused under another that they started, as a device pauses them. */
    static final List<Activity> paused = new ArrayList<>();
    static final Map<Object, Boolean> answeredPermissions = new IdentityHashMap<>();
    static final Map<WebView, String> browsedUrls = new IdentityHashMap<>();
    static final Map<WebView, String> pages = new IdentityHashMap<>();

    /** Activities (class names) the host records instead of starting, and the intents it so recorded. */
    public static final List<String> notStarted = new ArrayList<>();
    public static final List<Intent> leftOut = new ArrayList<>();
    /** The intents the app started for other apps (the browser, say), in order. */
    public static final List<Intent> outside = new ArrayList<>();
    /** The activities the app started, in order. */
    public static final List<Class<?>> started = new ArrayList<>();

    /** Called with each activity the app reaches, once it has settled (the start takes screenshots). */
    public static java.util.function.Consumer<Activity> onScreen;
    static final List<Activity> unseen = new ArrayList<>();

    public static String start() throws IOException {
        ShadowLog.stream = System.out;
        callbacksOnMainThread();
        freshInstall();
        running.clear();
        paused.clear();
        notStarted.clear();
        leftOut.clear();
        outside.clear();
        started.clear();
        onScreen = null;
        server = new WebServer();
        serverUrl = server.start();
        System.out.println("[host] stand-in web server at " + serverUrl);
        return serverUrl;
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
        ShadowLog.stream = null;
    }

    /**
     * On a device Retrofit hands responses to the main thread; it decides so by the VM's name, which
     * Robolectric's JVM doesn't give, so the host gives it while Retrofit looks.
     */
    static void callbacksOnMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class<?> platform = Class.forName("retrofit2.Platform", true, LobbyHost.class.getClassLoader());
            java.lang.reflect.Field executor = platform.getDeclaredField("callbackExecutor");
            executor.setAccessible(true);
            if (executor.get(null) == null) {
                throw new IllegalStateException("Retrofit was set up before the host: its callbacks would not run on the main thread");
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** The app as freshly installed: no saved settings, no scheme login in progress. */
    static void freshInstall() {
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.defaultPrefs.edit().clear().commit();
        settings.loadPreferences();
        if (settings.settingsPrefs != null) {
            settings.settingsPrefs.edit().clear().commit();
            settings.load();
        }
        settings.bgBitmap = null;
        settings.logoBitmap = null;
        newProcess();
    }

    /** A new process of the app: no scheme login in progress; what the app saved stays. */
    static void newProcess() {
        AppConfig.kioskMode = false;
        // A new process knows no meeting state yet (the server's "meeting started" sets it).
        AppConfig.lastErrorCode = 0;
    }

    // region activities

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        T activity = controller.get();
        controllers.put(activity, controller);
        running.add(activity);
        unseen.add(activity);
        return activity;
    }

    public static Activity top() {
        for (int i = running.size() - 1; i >= 0; i--) {
            if (!running.get(i).isFinishing()) {
                return running.get(i);
            }
        }
        return null;
    }

    /**
     * Lets the app run until done holds or timeoutMs passes: runs the main looper, answers
     * permission requests (granted), starts the app's activities that the app starts, and hands the
     * results of finished ones back to the activity that asked.
     */
    public static boolean runUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean progressed = answerPermissions() | startActivities() | finishActivities();
            shadowOf(Looper.getMainLooper()).idle();
            if (!progressed) {
                showScreens();
            }
            if (done.getAsBoolean()) {
                showScreens();
                return true;
            }
            if (!progressed) {
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return false;
                }
                // the device's clock runs on too (delayed posts of the app)
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            }
        }
    }

    public static void settle() {
        runUntil(() -> false, 300);
    }

    private static boolean answerPermissions() {
        boolean answered = false;
        for (Activity activity : new ArrayList<>(running)) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && !answeredPermissions.containsKey(request)) {
                answeredPermissions.put(request, true);
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                answered = true;
            }
        }
        return answered;
    }

    @SuppressWarnings("unchecked")
    private static boolean startActivities() {
        // the app's started activities, from any context, in order; the one asking is the last one run
        ShadowActivity.IntentForResult next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
        Activity parent = running.isEmpty() ? null : running.get(running.size() - 1);
        if (next == null) {
            return false;
        }
        Intent intent = next.intent;
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (name == null || !name.startsWith("com.valbetro.")) {
            System.out.println("[host] not started (outside the app): " + intent);
            outside.add(intent);
            return true;
        }
        if (notStarted.contains(name)) {
            System.out.println("[host] asked to start, left out: " + name);
            leftOut.add(intent);
            return true;
        }
        try {
            // As on a device, the activity that starts another pauses before the new one resumes.
            if (parent != null && !paused.contains(parent)) {
                controllers.get(parent).pause();
                paused.add(parent);
            }
            Activity child = launch((Class<? extends Activity>) Class.forName(name), intent);
            started.add(child.getClass());
            parents.put(child, parent);
            requestCodes.put(child, next.requestCode);
            System.out.println("[host] started " + child.getClass().getSimpleName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    private static boolean finishActivities() {
        boolean finished = false;
        for (Activity activity : new ArrayList<>(running)) {
            if (!activity.isFinishing()) {
                continue;
            }
            running.remove(activity);
            unseen.remove(activity);
            Activity parent = parents.get(activity);
            Integer requestCode = requestCodes.get(activity);
            if (!paused.remove(activity)) {
                controllers.get(activity).pause();
            }
            if (parent != null && requestCode != null && requestCode >= 0 && !parent.isFinishing()) {
                shadowOf(parent).callOnActivityResult(requestCode, shadowOf(activity).getResultCode(),
                        shadowOf(activity).getResultIntent());
            }
            // The activity under it comes back before the finished one stops.
            if (parent != null && !parent.isFinishing() && paused.remove(parent)) {
                controllers.get(parent).resume();
            }
            controllers.get(activity).stop().destroy();
            finished = true;
        }
        return finished;
    }

    private static void showScreens() {
        for (Activity activity : new ArrayList<>(unseen)) {
            unseen.remove(activity);
            if (onScreen != null && !activity.isFinishing()) {
                onScreen.accept(activity);
            }
        }
    }

    // endregion

    // region dialogs

    /** The dialog shown last that is still showing, or null. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The texts of the showing dialog's views, or "" with none. */
    public static String dialogText() {
        Dialog d = dialog();
        StringBuilder text = new StringBuilder();
        if (d != null) {
            collectText(d.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    /**
     * Taps the showing dialog's button that reads the label, as a user does: the view around the
     * label's text that takes the tap, if it is shown and enabled.
     */
    public static void tap(String label) {
        Dialog d = dialog();
        View button = d == null ? null : labelled(d.getWindow().getDecorView(), label);
        while (button != null && !button.isClickable())
            button = button.getParent() instanceof View ? (View) button.getParent() : null;
        if (button == null || !button.isShown() || !button.isEnabled())
            throw new AssertionError("no button to tap reads " + label + " in: " + dialogText());
        button.performClick();
    }

    private static View labelled(View view, String label) {
        if (view instanceof android.widget.TextView && view.isShown() && label.contentEquals(((android.widget.TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = labelled(((ViewGroup) view).getChildAt(i), label);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static void collectText(View view, StringBuilder text) {
        if (view instanceof android.widget.TextView && view.isShown()) {
            text.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    // endregion

    // region browser

    /**
     * Plays the web view's part for the page the app last asked it to load: fetches it from the
     * server with the cookies of the app's CookieManager, hands redirects to the view's client (which
     * loads them or takes them over), and tells the client when a page is finished. Returns the page.
     */
    public static String browse(WebView view) throws IOException {
        ShadowWebView web = shadowOf(view);
        for (int hops = 0; hops < 10; hops++) {
            String url = web.getLastLoadedUrl();
            if (url == null || url.equals(browsedUrls.get(view))) {
                break;
            }
            browsedUrls.put(view, url);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            String cookies = CookieManager.getInstance().getCookie(url);
            if (cookies != null) {
                connection.setRequestProperty("Cookie", cookies);
            }
            int code = connection.getResponseCode();
            List<String> setCookies = connection.getHeaderFields().get("Set-Cookie");
            if (setCookies != null) {
                for (String c : setCookies) {
                    CookieManager.getInstance().setCookie(url, c);
                }
            }
            WebViewClient client = web.getWebViewClient();
            if (code / 100 == 3) {
                String location = new URL(new URL(url), connection.getHeaderField("Location")).toString();
                System.out.println("[browser] " + url + " -> " + location);
                if (client == null || !client.shouldOverrideUrlLoading(view, location)) {
                    view.loadUrl(location);
                }
            } else {
                String page = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                pages.put(view, page);
                System.out.println("[browser] " + code + " " + url + ": " + text(page));
                if (client != null) {
                    client.onPageStarted(view, url, null);
                    client.onPageFinished(view, url);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return pages.get(view);
    }

    private static final Pattern BUTTON = Pattern.compile(
            "(?:<li>([^<]*))?[^<]*<button onclick=\"(\\w+)\\.(\\w+)\\('([^']*)'\\)\">([^<]*)</button>");

    /**
     * Clicks the page's button whose label, list entry or argument contains text: calls the app's
     * JavaScript interface the way the button's script does.
     */
    public static void click(WebView view, String text) throws ReflectiveOperationException {
        Matcher m = BUTTON.matcher(String.valueOf(pages.get(view)));
        while (m.find()) {
            String argument = unescape(m.group(4));
            if (String.valueOf(m.group(1)).contains(text) || m.group(5).contains(text) || argument.contains(text)) {
                Object bridge = shadowOf(view).getJavascriptInterface(m.group(2));
                System.out.println("[browser] " + m.group(2) + "." + m.group(3) + "('" + argument + "')");
                bridge.getClass().getMethod(m.group(3), String.class).invoke(bridge, argument);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new IllegalStateException("no button '" + text + "' on the page");
    }

    private static String unescape(String s) {
        return s.replace("&#39;", "'").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    private static String text(String html) {
        return unescape(html.replaceAll("<script.*?</script>", "").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // endregion

    // region screenshots

    /** Saves the activity's window, with its showing dialogs on top, as a PNG (native graphics only). */
    public static File screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Robolectric draws no frames, so view animations never run: the picture shows the views
        // as they are once their animations are over
        Map<View, android.view.animation.Animation> animations = new IdentityHashMap<>();
        collectAnimations(decor, animations);
        for (View v : animations.keySet()) {
            v.setAnimation(null);
        }
        decor.draw(canvas);
        drawPages(decor, canvas);
        for (Map.Entry<View, android.view.animation.Animation> e : animations.entrySet()) {
            e.getKey().setAnimation(e.getValue());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getOwnerActivity() == activity || d.isShowing() && d.getContext() != null
                    && unwrap(d.getContext()) == activity) {
                canvas.drawColor(0x80000000);
                View window = d.getWindow().getDecorView();
                if (window.getWidth() == 0) {
                    window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                    window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
                }
                canvas.save();
                canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] screen saved: " + file);
        return file;
    }

    /** Robolectric's WebView draws nothing: the browser draws its pages' text lines in their place. */
    private static void drawPages(View view, Canvas canvas) {
        if (view instanceof WebView && view.isShown() && pages.containsKey(view)) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(16 * view.getResources().getDisplayMetrics().density);
            float y = at[1] + paint.getTextSize() * 1.5f;
            String lines = pages.get(view).replaceAll("(?s)<head>.*?</head>|<script.*?</script>", "")
                    .replaceAll("(?i)</(h1|p|li|ul)>|<br>|<button", "\n$0").replaceAll("<[^>]*>", " ");
            for (String line : unescape(lines).split("\n")) {
                if (!line.trim().isEmpty()) {
                    canvas.drawText(line.trim(), at[0] + paint.getTextSize(), y, paint);
                    y += paint.getTextSize() * 1.5f;
                }
            }
        }
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                drawPages(((ViewGroup) view).getChildAt(i), canvas);
            }
        }
    }

    private static void collectAnimations(View view, Map<View, android.view.animation.Animation> animations) {
        if (view.getAnimation() != null) {
            animations.put(view, view.getAnimation());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectAnimations(((ViewGroup) view).getChildAt(i), animations);
            }
        }
    }

    private static Object unwrap(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    // endregion

    /**
     * The way to the lobby page: the company saved (as the server dialog leaves it), the login
     * screen, the user's ID and password, then the lobby's web page.
     */
    public static A200_LobbyActivity lobby(String company, String user, String password) throws IOException {
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.webServerInputUrl = serverUrl;
        settings.webServerCompanyId = company;
        settings.saveAll();
        A100_LoginActivity login = launch(A100_LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), A100_LoginActivity.class));
        runUntil(() -> login.loginInputWindow.isShown() && login.splashBg.isShown(), 20000);
        ((android.widget.EditText) login.findViewById(kr.bodanote.R.id.login_input_id)).setText(user);
        ((android.widget.EditText) login.findViewById(kr.bodanote.R.id.login_input_pwd)).setText(password);
        login.findViewById(kr.bodanote.R.id.btn_login).performClick();
        runUntil(() -> top() instanceof A200_LobbyActivity, 20000);
        A200_LobbyActivity lobby = (A200_LobbyActivity) top();
        WebView web = lobby.webViewFragment.getWebView();
        runUntil(() -> {
            try {
                return String.valueOf(browse(web)).contains("webToApp");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }, 20000);
        return lobby;
    }

    /** Finds the first view of a type under root (depth first). */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
